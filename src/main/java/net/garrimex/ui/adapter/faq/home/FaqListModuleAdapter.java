/*
 * Renders the TYPE_FAQ_LIST module by inflating the hot-topics layout, finding its
 * GarriMexFaqCardLayout and passing it to FaqHomeModuleBinder.onBindHotTopics. TYPE_FAQ_LIST
 * therefore maps to onBindHotTopics, not to onBindFaqSection.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.utils.ResResolver;

public class FaqListModuleAdapter implements ItemViewDelegate<Integer> {
    private final FaqHomeModuleBinder moduleBinder;

    public FaqListModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_hot_topics");
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // Without a binder the card layout is left as inflated.
        if (moduleBinder == null) {
            return;
        }
        final GarriMexFaqCardLayout hotTopicsLayout = holder.getView(ResResolver.getViewId("garrimex_rv_hot_topics"));
        moduleBinder.onBindHotTopics(hotTopicsLayout);
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // The null check comes first, since the int comparison unboxes the Integer and a null item
        // would throw.
        return item != null && item == FaqHomeModuleAdapter.TYPE_FAQ_LIST;
    }

    @Override
    public void onDataSourceUpdated(List<Integer> items) {

    }
}
