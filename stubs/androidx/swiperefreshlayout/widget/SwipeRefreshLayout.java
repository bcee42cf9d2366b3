// Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout (an AAR): holds one child; a
// downward drag from the top of it, longer than the trigger distance, starts a refresh.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Unlike the library's layout, this draws no spinner, ignores setColorSchemeColors and never takes
 * the child's touches; it only measures the drag when the finger lifts.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private static final int TRIGGER_DP = 64;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY = -1;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeColors(int... colors) {
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || (getChildCount() > 0 && getChildAt(0).canScrollVertically(-1))) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY >= 0) {
            float pulled = ev.getY() - downY;
            downY = -1;
            if (pulled > TRIGGER_DP * getResources().getDisplayMetrics().density && !refreshing && isEnabled()) {
                refreshing = true;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        }
        return handled;
    }
}
