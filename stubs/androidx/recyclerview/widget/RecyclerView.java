// Stand-in for androidx.recyclerview's RecyclerView (an AAR): the members the app calls. The layout
// manager measures and places the children; the adapter creates and binds one holder per shown item.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch and fling do not scroll it, unlike the library: the offset changes only through scrollBy
 * and scrollToPosition, and there are no item decorations or animations.
 */
public class RecyclerView extends ViewGroup {
    private Adapter<?> adapter;
    private LayoutManager layout;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final Recycler recycler = new Recycler();
    private final State state = new State();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutManager(LayoutManager lm) {
        if (layout != null) {
            removeAllViews();
            layout.recyclerView = null;
        }
        layout = lm;
        if (lm != null) {
            lm.recyclerView = this;
            if (isAttachedToWindow()) {
                lm.onAttachedToWindow(this);
            }
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.observers.remove(this);
        }
        removeAllViews();
        recycler.scrap.clear();
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.observers.add(this);
        }
        requestLayout();
    }

    public Adapter<?> getAdapter() {
        return adapter;
    }

    /**
     * Ignored here; the library uses it to skip re-measuring the RecyclerView itself when items
     * change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }

    public void scrollToPosition(int position) {
        if (layout != null) {
            layout.scrollToPosition(position);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        // The x argument is dropped and only vertical scrolling runs; the library also scrolls
        // horizontally when the layout manager can.
        if (layout == null || !layout.canScrollVertically()) {
            return;
        }
        int consumed = layout.scrollVerticallyBy(y, recycler, state);
        dispatchScrolled(0, consumed);
    }

    void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    void onDataChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams lp = getChildAt(i).getLayoutParams();
            if (lp instanceof LayoutParams && ((LayoutParams) lp).viewHolder != null) {
                ((LayoutParams) lp).viewHolder.bound = false;
            }
        }
        for (int i = 0; i < recycler.scrap.size(); i++) {
            for (ViewHolder holder : recycler.scrap.valueAt(i)) {
                holder.bound = false;
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (layout != null) {
            layout.onAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (layout != null) {
            layout.onDetachedFromWindow(this, recycler);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layout == null) {
            defaultOnMeasure(widthSpec, heightSpec);
        } else {
            layout.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    void defaultOnMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(
                LayoutManager.chooseSize(widthSpec, getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()),
                LayoutManager.chooseSize(heightSpec, getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()));
    }

    void setMeasured(int width, int height) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null || adapter == null) {
            return;
        }
        layout.onLayoutChildren(recycler, state);
        // As the real view does, listeners hear of every layout pass with a (0, 0) scroll.
        dispatchScrolled(0, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return layout != null ? layout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : observers) {
                rv.onDataChanged();
            }
        }

        /**
         * Each item notification here redoes the whole data set, while the library sends range
         * events that keep other holders bound and can animate.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        int position = -1;
        boolean bound;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        /**
         * This returns the last bound position even after a data change; the library gives
         * NO_POSITION (-1) until the next layout.
         */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder viewHolder;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * Only onScrolled exists; the library also calls onScrollStateChanged, which this stub lacks.
     */
    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * Carries no data here; the library's State reports item count and pre-layout flags.
     */
    public static class State {
    }

    /** Hands out views for adapter positions, reusing holders scrapped by the last layout pass. */
    public final class Recycler {
        final SparseArray<List<ViewHolder>> scrap = new SparseArray<>();

        @SuppressWarnings({"unchecked", "rawtypes"})
        public View getViewForPosition(int position) {
            Adapter a = adapter;
            // There is no range check on position here; the library throws
            // IndexOutOfBoundsException for positions outside the item count.
            int type = a.getItemViewType(position);
            List<ViewHolder> pool = scrap.get(type);
            ViewHolder holder = null;
            // A holder still bound to this position is reused as it is; others are bound anew.
            for (int i = 0; pool != null && i < pool.size() && holder == null; i++) {
                if (pool.get(i).bound && pool.get(i).position == position) {
                    holder = pool.remove(i);
                }
            }
            if (holder == null) {
                holder = pool == null || pool.isEmpty() ? a.onCreateViewHolder(RecyclerView.this, type) : pool.remove(0);
                holder.itemViewType = type;
                holder.position = position;
                a.onBindViewHolder(holder, position);
                holder.bound = true;
            }
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp = lp == null ? (LayoutParams) generateDefaultLayoutParams()
                    : lp instanceof LayoutParams ? (LayoutParams) lp : (LayoutParams) generateLayoutParams(lp);
            rvLp.viewHolder = holder;
            holder.itemView.setLayoutParams(rvLp);
            return holder.itemView;
        }

        void recycle(View child) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (!(lp instanceof LayoutParams) || ((LayoutParams) lp).viewHolder == null) {
                return;
            }
            ViewHolder holder = ((LayoutParams) lp).viewHolder;
            List<ViewHolder> pool = scrap.get(holder.itemViewType);
            if (pool == null) {
                pool = new ArrayList<>();
                scrap.put(holder.itemViewType, pool);
            }
            // The pool grows without limit; the library's RecycledViewPool keeps at most five
            // holders per view type by default.
            pool.add(holder);
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        /**
         * RecyclerView's onMeasure here never reads this; in the library, true makes onMeasure lay
         * out the children to size itself.
         */
        public boolean isAutoMeasureEnabled() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        public void onAttachedToWindow(RecyclerView view) {
        }

        public void onDetachedFromWindow(RecyclerView view, Recycler recycler) {
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void scrollToPosition(int position) {
        }

        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            recyclerView.defaultOnMeasure(widthSpec, heightSpec);
        }

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public static int chooseSize(int spec, int desired, int min) {
            int mode = View.MeasureSpec.getMode(spec);
            int size = View.MeasureSpec.getSize(spec);
            if (mode == View.MeasureSpec.EXACTLY) {
                return size;
            }
            int wanted = Math.max(desired, min);
            return mode == View.MeasureSpec.AT_MOST ? Math.min(size, wanted) : wanted;
        }

        public int getItemCount() {
            Adapter<?> a = recyclerView == null ? null : recyclerView.getAdapter();
            return a == null ? 0 : a.getItemCount();
        }

        public void setMeasuredDimension(int width, int height) {
            recyclerView.setMeasured(width, height);
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
                recycler.recycle(recyclerView.getChildAt(i));
            }
            recyclerView.removeAllViewsInLayout();
        }

        public void addView(View child) {
            recyclerView.addViewInLayout(child, -1, child.getLayoutParams(), true);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            // This is a plain child.layout, as the stub has no item decorations; the library adds
            // each decoration's insets around the child.
            child.layout(left, top, right, bottom);
        }

        public int getChildCount() {
            return recyclerView == null ? 0 : recyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return recyclerView.getChildAt(index);
        }

        public int getPosition(View child) {
            return ((LayoutParams) child.getLayoutParams()).viewHolder.position;
        }

        public int getWidth() {
            return recyclerView == null ? 0 : recyclerView.getWidth();
        }

        public int getHeight() {
            return recyclerView == null ? 0 : recyclerView.getHeight();
        }

        public int getPaddingLeft() {
            return recyclerView == null ? 0 : recyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return recyclerView == null ? 0 : recyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }

        public void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }
    }
}
