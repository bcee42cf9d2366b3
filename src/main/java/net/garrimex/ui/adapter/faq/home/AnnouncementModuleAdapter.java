/*
 * Renders the announcement module of the FAQ home list. It claims only the TYPE_ANNOUNCEMENT code,
 * inflates the announcement layout and hands its container, icon and ViewFlipper to
 * FaqHomeModuleBinder.onBindAnnouncement, which decides all of the content.
 */
package net.garrimex.ui.adapter.faq.home;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.utils.ResResolver;

public class AnnouncementModuleAdapter implements ItemViewDelegate<Integer> {
    private final FaqHomeModuleBinder moduleBinder;

    public AnnouncementModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_announcement");
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // With no binder the inflated layout stays as it is, since nothing else here fills it.
        if (moduleBinder == null) {
            return;
        }
        final LinearLayout layout = holder.getView(ResResolver.getViewId("garrimex_ll_announcement"));
        final ImageView icon = holder.getView(ResResolver.getViewId("garrimex_iv_announcement"));
        final ViewFlipper viewFlipper = holder.getView(ResResolver.getViewId("garrimex_vf_announcement"));
        moduleBinder.onBindAnnouncement(layout, icon, viewFlipper);
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Null is rejected first because comparing a null Integer with an int constant unboxes it
        // and would throw NullPointerException; after that the values, not the object identities,
        // are compared.
        return item != null && item == FaqHomeModuleAdapter.TYPE_ANNOUNCEMENT;
    }

    @Override
    public void onDataSourceUpdated(List<Integer> items) {

    }
}
