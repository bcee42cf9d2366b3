/*
 * Renders the notification module: it claims only TYPE_NOTIFICATION, inflates the notification
 * layout and forwards its container, icon and ViewFlipper to
 * FaqHomeModuleBinder.onBindNotification. It is built like the announcement delegate but uses its
 * own layout and view ids, so the two modules can be filled independently.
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

public class NotificationModuleAdapter implements ItemViewDelegate<Integer> {
    private final FaqHomeModuleBinder moduleBinder;

    public NotificationModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_notification");
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // With no binder there is nothing to fill the three views, so binding stops before they
        // are looked up.
        if(moduleBinder == null) {
            return;
        }
        final LinearLayout layout = holder.getView(ResResolver.getViewId("garrimex_ll_notification"));
        final ImageView icon = holder.getView(ResResolver.getViewId("garrimex_iv_notification"));
        final ViewFlipper viewFlipper = holder.getView(ResResolver.getViewId("garrimex_vf_notification"));
        moduleBinder.onBindNotification(layout, icon, viewFlipper);
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // Unboxing a null Integer in the comparison would throw, and the leading null test
        // prevents that.
        return item != null && item == FaqHomeModuleAdapter.TYPE_NOTIFICATION;
    }

    @Override
    public void onDataSourceUpdated(List<Integer> items) {

    }
}
