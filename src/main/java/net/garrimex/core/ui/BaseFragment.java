/*
 * Lifecycle base for the component's fragments. onCreateView inflates the layout once per language
 * and builds the presenter reflectively from the subclass's type argument. It then runs the
 * argument hook and initEventAndData in that order, so setup code can rely on both the root view
 * and the presenter. find and get search only that kept root. showLoading and showEmpty swap a
 * temporary view in beside the target view, and restoreViewState swaps it back. Because showState
 * always restores first, at most one state view exists at a time.
 */
package net.garrimex.core.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import net.garrimex.common.AppConstants;
import net.garrimex.utils.GarriMexLog;
import net.garrimex.utils.ResResolver;

/**
 * Base of the component's screens. It inflates getLayout(), creates the presenter named by the
 * type argument (handing it this fragment when its constructor takes one), passes the arguments
 * to getBundleBeforeDataPrepared and then calls initEventAndData. Loading and empty states take
 * the place of the view getLoadingTargetViewId() names. A page that comes back (back from the
 * next page) shows the view it had, unless the language changed since it was made.
 */
public abstract class BaseFragment<P> extends Fragment {
    /**
     * Null when createPresenter finds no usable type argument or constructor, so subclasses have
     * to allow for a missing presenter.
     */
    protected P mPresenter;
    private View rootView;
    private View stateView;
    /**
     * The language the kept root view was built for; it is compared with AppConstants.language to
     * decide whether the view can be reused.
     */
    private String viewLanguage;

    protected abstract int getLayout();

    protected abstract int getLoadingTargetViewId();

    protected abstract void initEventAndData(View rootView);

    protected void getBundleBeforeDataPrepared(Bundle args) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse skips presenter creation and both hooks, so setup runs once per inflated view. A
        // language change rebuilds everything, including a fresh presenter.
        if (rootView != null && TextUtils.equals(viewLanguage, AppConstants.language)) {
            return rootView;
        }
        viewLanguage = AppConstants.language;
        rootView = inflater.inflate(getLayout(), container, false);
        mPresenter = createPresenter();
        // An empty Bundle is handed over when there are no arguments, so the hook never sees null.
        getBundleBeforeDataPrepared(getArguments() != null ? getArguments() : new Bundle());
        initEventAndData(rootView);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    <T extends View> T find(int id) {
        // Returns null before the first onCreateView. The cast is unchecked, so a wrong T fails
        // only where the caller uses the result.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected <T extends View> T get(String idName) {
        // Resolves the view id from its resource name through ResResolver, then searches the kept
        // root.
        return find(ResResolver.getViewId(idName));
    }

    protected void showLoading(String msg) {
        LinearLayout loading = new LinearLayout(getContext());
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(getContext()));
        if (msg != null && !msg.isEmpty()) {
            TextView text = new TextView(getContext());
            text.setText(msg);
            loading.addView(text);
        }
        showState(loading);
    }

    protected void showEmpty(View emptyView) {
        showState(emptyView);
    }

    /** Removes the loading or empty view and shows the target again. */
    protected void restoreViewState() {
        // The view is detached only while it still has a ViewGroup parent. Clearing stateView in
        // every case makes a second call harmless.
        if (stateView != null && stateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
        }
        stateView = null;
        View target = find(getLoadingTargetViewId());
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
    }

    private void showState(View view) {
        restoreViewState();
        View target = find(getLoadingTargetViewId());
        // Without a target inside a ViewGroup the state view is not shown, but the earlier restore
        // has already run.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams lp = target.getLayoutParams() != null ? target.getLayoutParams()
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The state view is inserted right after the target with the target's own layout params,
        // so it takes the same slot while the target is GONE.
        parent.addView(view, parent.indexOfChild(target) + 1, lp);
        target.setVisibility(View.GONE);
        stateView = view;
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        Type type = getClass().getGenericSuperclass();
        // Walks up the superclass chain to the nearest parameterized superclass. For example,
        // HomeFragment extends BaseFragment<HomePresenter> yields that type at the first step.
        while (!(type instanceof ParameterizedType) && type instanceof Class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        // Takes the first type argument of that nearest parameterized type, which may belong to an
        // intermediate generic class rather than BaseFragment. A type variable in that position
        // gives no presenter.
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(arg instanceof Class)) {
            return null;
        }
        try {
            Constructor<?> noArg = null;
            for (Constructor<?> c : ((Class<?>) arg).getDeclaredConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                // A one-argument constructor that accepts this fragment wins at once, in declared
                // order. Otherwise the last no-argument constructor seen is used.
                if (params.length == 1 && params[0].isInstance(this)) {
                    c.setAccessible(true);
                    return (P) c.newInstance(this);
                }
                if (params.length == 0) {
                    noArg = c;
                }
            }
            if (noArg != null) {
                noArg.setAccessible(true);
                return (P) noArg.newInstance();
            }
        } catch (Exception e) {
            // Any reflection failure is logged and leaves the presenter null instead of crashing
            // the screen.
            GarriMexLog.e("presenter " + arg + " not created: " + e);
        }
        return null;
    }
}
