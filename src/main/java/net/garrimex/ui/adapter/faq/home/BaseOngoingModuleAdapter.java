/*
 * Shared base for the ongoing-ticket and ongoing-task modules, which use the same layout and the
 * same GarriMexFaqOngoingModule widget. A subclass supplies the code it claims through
 * getBindModuleType and the binder call through onBindModule. convert looks up the widget and
 * forwards it only when a binder exists.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.widget.GarriMexFaqOngoingModule;
import net.garrimex.utils.ResResolver;

public abstract class BaseOngoingModuleAdapter implements ItemViewDelegate<Integer> {
    protected final FaqHomeModuleBinder moduleBinder;

    protected BaseOngoingModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_ongoing");
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // Subclasses call moduleBinder directly in onBindModule, so this check is what keeps that
        // call from running on null.
        if (moduleBinder == null) {
            return;
        }
        final GarriMexFaqOngoingModule module = holder.getView(ResResolver.getViewId("garrimex_ongoing_module"));
        onBindModule(module);
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        return item != null && item == getBindModuleType();
    }

    @Override
    public void onDataSourceUpdated(List<Integer> items) {

    }

    protected abstract void onBindModule(GarriMexFaqOngoingModule module);

    protected abstract int getBindModuleType();
}
