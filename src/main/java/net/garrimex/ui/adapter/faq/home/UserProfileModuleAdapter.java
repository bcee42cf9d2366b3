/*
 * Turns the TYPE_USER_PROFILE entry of the FAQ home module list into its user-profile row. The
 * delegate claims only that entry and names its layout. Each time the row is bound, convert looks
 * up the row's GarriMexFaqUserProfileModule by id and hands it to the binder passed to the
 * constructor.
 */
package net.garrimex.ui.adapter.faq.home;

import java.util.List;

import net.garrimex.core.ui.adapter.ItemViewDelegate;
import net.garrimex.core.ui.adapter.ViewHolder;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.widget.GarriMexFaqUserProfileModule;
import net.garrimex.utils.ResResolver;

/**
 * Renders TYPE_USER_PROFILE with the user_profile layout and hands its module to onBindUserProfile.
 */
public class UserProfileModuleAdapter implements ItemViewDelegate<Integer> {
    private final FaqHomeModuleBinder moduleBinder;

    public UserProfileModuleAdapter(FaqHomeModuleBinder moduleBinder) {
        this.moduleBinder = moduleBinder;
    }

    @Override
    public int getItemViewLayoutId() {
        return ResResolver.getLayoutId("garrimex_ada_faq_home_module_user_profile");
    }

    @Override
    public void convert(ViewHolder holder, Integer item, int position) {
        // A null binder leaves the row unbound, as inflated.
        if (moduleBinder == null) {
            return;
        }
        final GarriMexFaqUserProfileModule module = holder.getView(ResResolver.getViewId("garrimex_user_profile_module"));
        moduleBinder.onBindUserProfile(module);
    }

    @Override
    public boolean isForViewType(Integer item, int position) {
        // A null entry never matches this delegate.
        return item != null && item == FaqHomeModuleAdapter.TYPE_USER_PROFILE;
    }

    /**
     * Nothing here depends on the whole list, so updates to it are ignored.
     */
    @Override
    public void onDataSourceUpdated(List<Integer> items) {

    }
}
