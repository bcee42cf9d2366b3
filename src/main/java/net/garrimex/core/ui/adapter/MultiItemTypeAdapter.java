/*
 * RecyclerView adapter that routes each row to an ItemViewDelegate by view type. getItemViewType
 * picks the type, onCreateViewHolder inflates that delegate's layout, and onBindViewHolder lets
 * the same delegate fill the holder. The adapter owns its data list; setDataList replaces it
 * wholesale and redraws every row.
 */
package net.garrimex.core.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are drawn by registered delegates: each item goes to the first delegate, in
 * registration order, that accepts it.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context mContext;
    protected final List<T> mDataList = new ArrayList<>();
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();
    /**
     * Keeps view types in registration order. SparseArray iterates by key, so this list is what
     * makes the first-registered delegate win when matching.
     */
    private final List<Integer> viewTypes = new ArrayList<>();

    public MultiItemTypeAdapter(Context context) {
        this.mContext = context;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // Re-registering a type replaces its delegate but keeps its original place in the matching
        // order.
        if (delegates.get(viewType) == null) {
            viewTypes.add(viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    /** The list is copied; every delegate hears of the new data, then the rows are redrawn. */
    public void setDataList(List<T> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        for (int type : viewTypes) {
            // Delegates receive the adapter's own list, not the caller's, so later edits the
            // caller makes to its list do not reach them.
            delegates.get(type).onDataSourceUpdated(mDataList);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        // Returns the live internal list; edits made through it are not redrawn until a notify
        // call.
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDataList.get(position);
        for (int type : viewTypes) {
            if (delegates.get(type).isForViewType(item, position)) {
                return type;
            }
        }
        // An item that no delegate claims fails here, during layout.
        throw new IllegalArgumentException("No ItemViewDelegate for item " + item + " at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Uses the type the holder was created with, so the delegate that inflated the row also
        // binds it.
        delegates.get(holder.getItemViewType()).convert(holder, mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
