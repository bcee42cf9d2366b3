/*
 * Hosts the customer-service pages in one container view. onCreate registers with the EventBus and
 * adds FaqHomeFragment only on first creation. onPageHopping maps a page code to a new fragment
 * and replaces the container, putting the hop on the back stack. Title text and search-box
 * visibility follow events the pages post, and the search box sends queries only when
 * FaqAISearchFragment is the page shown. A static weak reference to the latest activity lets
 * refreshLanguage reach it without keeping it alive.
 */
package net.garrimex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.bus.Subscribe;
import net.garrimex.core.util.bus.ThreadMode;
import net.garrimex.data.event.LoadingElvaEvent;
import net.garrimex.data.event.OrientationChangeEvent;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.ui.cs.HistoryConversationDetailFragment;
import net.garrimex.ui.faq.FaqAISearchFragment;
import net.garrimex.ui.faq.FaqHomeFragment;
import net.garrimex.ui.helper.AnnouncementDialogHelper;
import net.garrimex.ui.task.TaskListFragment;
import net.garrimex.ui.task.detail.TaskDetailFragment;
import net.garrimex.ui.webkit.GarriMexWebFragment;
import net.garrimex.utils.GarriMexLog;
import net.garrimex.utils.ResResolver;

/**
 * The customer-service screen, opened by GarriMexManager.showElva: a title bar with a search box
 * over one page at a time, the FAQ home first. Pages ask for other pages with PageHoppingEvent;
 * each hop goes on the back stack, and back shows the page before as it was left. The search box's
 * text goes to the AI search page.
 */
public class GarriMexActivity extends Activity {
    private static final String TAG = "GarriMexActivity";
    /**
     * Codes carried by PageHoppingEvent; onPageHopping logs any other code and changes nothing.
     */
    public static final int PAGE_WEB = 1009;
    public static final int PAGE_TASK_DETAIL = 1010;
    public static final int PAGE_TASK_LIST = 1011;
    public static final int PAGE_HISTORY_DETAIL = 1012;
    public static final int PAGE_AI_SEARCH = 1013;
    /** Argument of PAGE_AI_SEARCH: a query to ask at once. */
    public static final String SEARCH_QUERY = "faq_search_query";
    /**
     * Weak, so a finished activity can still be collected. It is set in onCreate and never
     * cleared, which is why refreshLanguage also checks isFinishing.
     */
    private static WeakReference<GarriMexActivity> current = new WeakReference<>(null);

    private TextView tvTitle;
    private EditText etSearch;

    /** The open screen, if any, shows its texts again in the component's language. */
    public static void refreshLanguage() {
        GarriMexActivity activity = current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.renderTexts();
            Fragment page = activity.getFragmentManager().findFragmentById(ResResolver.getViewId("garrimex_fl_content"));
            if (page != null) {
                // Detach then attach rebuilds the page's view, so its texts are read again.
                // commitNow runs each transaction at once, so the attach follows a completed
                // detach.
                activity.getFragmentManager().beginTransaction().detach(page).commitNow();
                activity.getFragmentManager().beginTransaction().attach(page).commitNow();
            }
            // The search page is made again on its hint; the query in the box is asked again.
            if (page instanceof FaqAISearchFragment && activity.etSearch.length() > 0) {
                ((FaqAISearchFragment) page).onQuery(activity.etSearch.getText().toString().trim());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance replaces the reference, so refreshLanguage always targets the latest
        // screen.
        current = new WeakReference<>(this);
        setContentView(ResResolver.getLayoutId("garrimex_activity_host"));
        tvTitle = findViewById(ResResolver.getViewId("garrimex_tv_title"));
        etSearch = findViewById(ResResolver.getViewId("garrimex_et_search"));
        findViewById(ResResolver.getViewId("garrimex_iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                Fragment page = getFragmentManager().findFragmentById(ResResolver.getViewId("garrimex_fl_content"));
                if (page instanceof FaqAISearchFragment) {
                    ((FaqAISearchFragment) page).onQuery(v.getText().toString().trim());
                }
                // Returning true consumes every editor action, even when the shown page is not the
                // search page.
                return true;
            }
        });
        renderTexts();
        EventBus.getDefault().register(this);
        // After a recreation the fragment manager restores the pages itself, so adding the home
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(ResResolver.getViewId("garrimex_fl_content"), new FaqHomeFragment()).commit();
        }
        // Called on every onCreate, recreations included.
        AnnouncementDialogHelper.showAnnouncementDialog(this);
    }

    private void renderTexts() {
        etSearch.setHint(ResResolver.getString("garrimex_ai_search_answer"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageHopping(PageHoppingEvent event) {
        // Null data becomes an empty Bundle, so newInstance and the SEARCH_QUERY lookup never get
        // null.
        Bundle args = event.getData() != null ? event.getData() : new Bundle();
        Fragment page;
        switch (event.getEventCode()) {
            case PAGE_WEB:
                page = GarriMexWebFragment.newInstance(args);
                break;
            case PAGE_TASK_DETAIL:
                page = TaskDetailFragment.newInstance(args);
                break;
            case PAGE_TASK_LIST:
                page = TaskListFragment.newInstance(args);
                break;
            case PAGE_HISTORY_DETAIL:
                page = HistoryConversationDetailFragment.newInstance(args);
                break;
            case PAGE_AI_SEARCH:
                page = FaqAISearchFragment.newInstance(args);
                break;
            default:
                GarriMexLog.e("no page for code " + event.getEventCode());
                return;
        }
        getFragmentManager().beginTransaction().replace(ResResolver.getViewId("garrimex_fl_content"), page)
                .addToBackStack(null).commit();
        // Runs the transaction now, so the new page is attached before onQuery is called on it
        // below.
        getFragmentManager().executePendingTransactions();
        String query = args.getString(SEARCH_QUERY);
        if (page instanceof FaqAISearchFragment && query != null) {
            // The box is filled so it shows the query the page was opened with.
            etSearch.setText(query);
            ((FaqAISearchFragment) page).onQuery(query);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTitle(UpdateTitleEvent event) {
        tvTitle.setText(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchViewVisibilityChange(SearchViewVisibilityChangeEvent event) {
        // Anything but Boolean.TRUE, null included, hides the box and shows the title.
        boolean visible = Boolean.TRUE.equals(event.getData());
        etSearch.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvTitle.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (visible) {
            etSearch.requestFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadingElva(LoadingElvaEvent event) {
        Log.d(TAG, "page loading: " + event.getEventCode());
    }

    /** Back goes to the page before; from the first page it closes the screen. */
    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns false when nothing is left to pop, which is the case on
        // the first page.
        if (!getFragmentManager().popBackStackImmediate()) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pages learn of the configuration change through this event.
        EventBus.getDefault().post(new OrientationChangeEvent());
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from calling a destroyed activity or keeping it referenced.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
