package net.garrimex.core.ui.adapter;

import java.util.List;

/**
 * Renders the items of one view type of a MultiItemTypeAdapter.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    void convert(ViewHolder holder, T item, int position);

    boolean isForViewType(T item, int position);

    void onDataSourceUpdated(List<T> items);
}
