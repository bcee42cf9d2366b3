// Stand-in for androidx.recyclerview's LinearLayoutManager (an AAR): a vertical list that binds
// every item, stacks them top-down (or bottom-up when reversed) and scrolls by an offset.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * There is no horizontal orientation or stackFromEnd here, which the library has, and views
 * scrolled out of sight stay attached as children rather than being recycled.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private boolean reverseLayout;
    private int scrollOffset;
    private int contentHeight;
    private int pendingPosition = -1;

    public LinearLayoutManager(Context context) {
    }

    public void setReverseLayout(boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = position;
        requestLayout();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (heightMode == View.MeasureSpec.EXACTLY || recyclerView.getAdapter() == null) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int content = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            measureChild(child, width);
            content += child.getMeasuredHeight() + verticalMargins(child);
            recycler.recycle(child);
        }
        setMeasuredDimension(width, RecyclerView.LayoutManager.chooseSize(heightSpec, content, 0));
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int[] tops = new int[count];
        View[] views = new View[count];
        int y = 0;
        for (int n = 0; n < count; n++) {
            int position = reverseLayout ? count - 1 - n : n;
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChild(child, getWidth());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            tops[position] = y + lp.topMargin;
            views[position] = child;
            y += child.getMeasuredHeight() + verticalMargins(child);
        }
        contentHeight = y;
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        // A reversed list that is shorter than the view starts from the bottom edge.
        int shift = reverseLayout && contentHeight < space ? space - contentHeight : 0;
        if (pendingPosition >= 0 && pendingPosition < count) {
            int bottom = tops[pendingPosition] + views[pendingPosition].getMeasuredHeight();
            if (tops[pendingPosition] < scrollOffset) {
                scrollOffset = tops[pendingPosition];
            } else if (bottom > scrollOffset + space) {
                scrollOffset = bottom - space;
            }
        }
        pendingPosition = -1;
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - space));
        for (int position = 0; position < count; position++) {
            View child = views[position];
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int top = getPaddingTop() + shift + tops[position] - scrollOffset;
            int left = getPaddingLeft() + lp.leftMargin;
            layoutDecorated(child, left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        int target = Math.max(0, Math.min(scrollOffset + dy, contentHeight - space));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(-consumed);
        }
        return consumed;
    }

    /** Largest adapter position whose view lies wholly inside the list, or -1. */
    public int findLastCompletelyVisibleItemPosition() {
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() >= getPaddingTop() && child.getBottom() <= getHeight() - getPaddingBottom()) {
                last = Math.max(last, getPosition(child));
            }
        }
        return last;
    }

    private void measureChild(View child, int parentWidth) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int available = Math.max(0, parentWidth - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin);
        int widthSpec = lp.width >= 0
                ? View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(available,
                lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        int heightSpec = lp.height >= 0
                ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private static int verticalMargins(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        return lp.topMargin + lp.bottomMargin;
    }
}
