/*
 * Lays out RecyclerView items without scrolling, on a grid of spanCount equal columns, where an
 * item may span several columns and rows. Grid cells come from SelfServiceGridPlanner.plan. The
 * planner is given the fill mode and per-item width and height units, taken from the adapter when
 * it implements SpanSizeProvider and otherwise 1 by 1. calculateItemRects turns each row and
 * column placement into a pixel Rect cached in itemRects. onMeasure uses those rects to report the
 * content height. onLayoutChildren reuses them unless width, item count or layout direction
 * changed, then adds and lays out only the items that intersect the visible area. The RecyclerView
 * captured on attach is needed for both the adapter's spans and the RTL check.
 */
package net.garrimex.ui.widget;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class SelfServiceFlowLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;
    private final int horizontalGapPx;
    private final int verticalGapPx;
    private final int minRowUnitHeightPx;
    /**
     * Pixel rects keyed by adapter position, in the parent's coordinates before verticalOffset is
     * subtracted.
     */
    private final SparseArray<Rect> itemRects = new SparseArray<Rect>();
    private int verticalOffset;
    private int contentHeight;
    /**
     * lastLayoutWidth, lastItemCount and lastIsRtl are updated only in onLayoutChildren;
     * needRecalculate compares against them.
     */
    private int lastLayoutWidth;
    private int lastItemCount;
    private boolean lastIsRtl;
    @Nullable
    private RecyclerView recyclerView;
    @NonNull
    private SelfServiceGridPlanner.FillMode fillMode = SelfServiceGridPlanner.FillMode.BACKFILL;

    /**
     * Values are clamped, so spanCount is at least 1 and the gaps and minimum row height are never
     * negative.
     */
    public SelfServiceFlowLayoutManager(int spanCount, int horizontalGapPx, int verticalGapPx, int minRowUnitHeightPx) {
        this.spanCount = Math.max(1, spanCount);
        this.horizontalGapPx = Math.max(0, horizontalGapPx);
        this.verticalGapPx = Math.max(0, verticalGapPx);
        this.minRowUnitHeightPx = Math.max(0, minRowUnitHeightPx);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // With auto-measure off, RecyclerView calls the onMeasure override below to get this
        // manager's own height.
        return false;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return 0;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthSize = MeasureSpec.getSize(widthSpec);
        // Without a positive width there is no unit width to compute, so measuring falls back to
        // the default.
        if (widthSize <= 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        if (getItemCount() == 0) {
            setMeasuredDimension(widthSize, 0);
            return;
        }

        // Measured height follows the spec. For example, with a content height of 500: AT_MOST 300
        // gives 300, EXACTLY 300 gives 300, and UNSPECIFIED gives 500.
        calculateItemRects(widthSize);

        int heightMode = MeasureSpec.getMode(heightSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);
        int measuredHeight = contentHeight;

        if (heightMode == MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            measuredHeight = Math.min(measuredHeight, heightSize);
        }

        setMeasuredDimension(widthSize, measuredHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            verticalOffset = 0;
            contentHeight = 0;
            return;
        }

        if (needRecalculate()) {
            calculateItemRects(getWidth());

            lastLayoutWidth = getWidth();
            lastItemCount = getItemCount();
            lastIsRtl = isRtl();
            // After a recalculation, the offset is clamped so that it cannot point past the new
            // content height.
            int maxOffset = Math.max(0, contentHeight - getVerticalSpace());
            verticalOffset = Math.min(verticalOffset, maxOffset);
        }

        detachAndScrapAttachedViews(recycler);
        fill(recycler);
    }

    private void calculateItemRects(int parentWidth) {
        itemRects.clear();

        int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        // For example, with width 360, no padding, a gap of 8 and 4 spans, the unit width is
        // (360-24)/4 = 84. The unit height is at least the unit width, so cells are never shorter
        // than they are wide.
        int unitWidth = Math.max(1, (availableWidth - horizontalGapPx * (spanCount - 1)) / spanCount);
        int unitHeight = Math.max(unitWidth, minRowUnitHeightPx);

        int currentContentHeight = getPaddingTop();
        final SpanSizeProvider provider = getSpanProvider();
        SelfServiceGridPlanner.PlanResult plan = SelfServiceGridPlanner.plan(
                getItemCount(),
                spanCount,
                new SelfServiceGridPlanner.SpanLookup() {
                    @Override
                    public int getWidthUnits(int position) {
                        return provider == null ? 1 : provider.getItemWidthUnits(position);
                    }

                    @Override
                    public int getHeightUnits(int position) {
                        return provider == null ? 1 : provider.getItemHeightUnits(position);
                    }
                },
                fillMode);

        boolean isRtl = isRtl();
        // The placement at list index i is stored as the rect of adapter position i.
        for (int position = 0; position < plan.placements.size(); position++) {
            SelfServiceGridPlanner.Placement placement = plan.placements.get(position);
            int widthSpan = placement.widthUnits;
            int heightSpan = placement.heightUnits;
            int row = placement.row;
            int col = placement.col;

            // For example, a 2-by-1 item at column 0 with units of 84 and a gap of 8 is 176 wide.
            // In LTR its left edge is 0; in RTL it is 360 - 176 = 184, so columns count from the
            // right edge.
            int itemWidth = unitWidth * widthSpan + horizontalGapPx * (widthSpan - 1);
            int itemHeight = unitHeight * heightSpan + verticalGapPx * (heightSpan - 1);

            int left;
            if (isRtl) {
                left = parentWidth - getPaddingRight() - col * (horizontalGapPx + unitWidth) - itemWidth;
            } else {
                left = getPaddingLeft() + col * (horizontalGapPx + unitWidth);
            }
            // For example, row 2 with a unit height of 84 and a vertical gap of 8 starts at
            // 2*(8+84) = 184 below the top padding.
            int top = getPaddingTop() + row * (verticalGapPx + unitHeight);
            Rect rect = new Rect(left, top, left + itemWidth, top + itemHeight);
            itemRects.put(position, rect);
            currentContentHeight = Math.max(currentContentHeight, rect.bottom);
        }
        // The content height is the lowest item bottom plus the bottom padding; with no
        // placements, it is just the two paddings.
        contentHeight = currentContentHeight + getPaddingBottom();
    }

    private void fill(RecyclerView.Recycler recycler) {
        // The visible window is the padded area shifted down by verticalOffset; items outside it
        // are not added.
        Rect visibleRect = new Rect(
                getPaddingLeft(),
                verticalOffset + getPaddingTop(),
                getWidth() - getPaddingRight(),
                verticalOffset + getVerticalSpace() + getPaddingTop());

        for (int position = 0; position < getItemCount(); position++) {
            Rect itemRect = itemRects.get(position);
            if (itemRect == null || !Rect.intersects(visibleRect, itemRect)) {
                continue;
            }

            View child = recycler.getViewForPosition(position);
            addView(child);
            // Children are measured exactly to their cell size, at least 1 px each way, so their
            // own layout params cannot change the grid.
            measureChildExact(child, itemRect.width(), itemRect.height());
            layoutDecorated(
                    child,
                    itemRect.left,
                    itemRect.top - verticalOffset,
                    itemRect.right,
                    itemRect.bottom - verticalOffset);
        }
    }

    private boolean needRecalculate() {
        // An empty cache also triggers a recalculation; setFillMode clears the cache to force one.
        return itemRects.size() == 0
                || lastLayoutWidth != getWidth()
                || lastItemCount != getItemCount()
                || lastIsRtl != isRtl();
    }

    private void measureChildExact(View child, int width, int height) {
        int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(1, width), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(Math.max(1, height), MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Nullable
    private RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Nullable
    private SpanSizeProvider getSpanProvider() {
        // Before attach, or when the adapter does not implement SpanSizeProvider, the lookup
        // returns 1 by 1 for every item.
        RecyclerView.Adapter<?> adapter = getRecyclerView() == null
                ? null
                : getRecyclerView().getAdapter();
        return adapter instanceof SpanSizeProvider
                ? (SpanSizeProvider) adapter
                : null;
    }

    private boolean isRtl() {
        RecyclerView view = getRecyclerView();
        return view != null && ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    public int getContentHeight() {
        return contentHeight;
    }

    @NonNull
    public SelfServiceGridPlanner.FillMode getFillMode() {
        return fillMode;
    }

    public void setFillMode(@Nullable SelfServiceGridPlanner.FillMode fillMode) {
        // Null is treated as BACKFILL. Setting the mode that is already active returns early and
        // causes no relayout.
        SelfServiceGridPlanner.FillMode normalizedMode = fillMode == null
                ? SelfServiceGridPlanner.FillMode.BACKFILL
                : fillMode;
        if (this.fillMode == normalizedMode) {
            return;
        }

        this.fillMode = normalizedMode;
        // Clearing the cache makes the next onLayoutChildren recalculate, even when width, item
        // count and direction are unchanged.
        itemRects.clear();
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    /**
     * Implemented by the adapter to give each position's width in columns and height in rows; both
     * values are passed to the planner unchanged.
     */
    public interface SpanSizeProvider {
        int getItemWidthUnits(int position);

        int getItemHeightUnits(int position);
    }

}
