/*
 * Turns the TYPE_SEARCH entry of the FAQ home module list into its search row. isForViewType
 * claims only that entry and getItemViewLayoutId names its layout. On each bind, convert finds the
 * row's GarriMexFakeSearch by id and passes it to the binder given at construction.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFakeSearch;
import net.garrimex.utils.ResResolver;

/**
 * Renders TYPE_SEARCH with the search layout and hands its module to onBindSearch.
 */
public class FaqSearchModuleAdapter implements ItemViewDelegate<Integer> {
    private final FaqHomeModuleBinder moduleBinder;

    public FaqSearchModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_search");
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // With a null binder the row stays as inflated, with nothing bound.
        if (moduleBinder == null) {
            return;
        }
        final GarriMexFakeSearch module = holder.getView(ResResolver.getViewId("garrimex_fake_search"));
        moduleBinder.onBindSearch(module);
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // The null check keeps a null entry from matching.
        return item != null && item == FaqHomeModuleAdapter.TYPE_SEARCH;
    }

    /**
     * Binding reads nothing from the list, so a data-source change needs no work here.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> items) {

    }
}
