/*
 * Drives a FAQ home screen list in which each item is an Integer module code rather than a data
 * object. Each code from TYPE_USER_PROFILE to TYPE_SEARCH is claimed by exactly one delegate,
 * which inflates that module's layout and passes its views to a shared FaqHomeModuleBinder. The
 * order of codes given to setData is the order the modules are bound in. setModuleBinder must run
 * before rows are bound, because it is where the delegates are created.
 */
package net.garrimex.ui.adapter.faq;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import net.garrimex.core.ui.adapter.MultiItemTypeAdapter;
import net.garrimex.ui.adapter.faq.home.AnnouncementModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqHomeModuleBinder;
import net.garrimex.ui.adapter.faq.home.FaqListModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqSearchModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqSectionModuleAdapter;
import net.garrimex.ui.adapter.faq.home.NotificationModuleAdapter;
import net.garrimex.ui.adapter.faq.home.OngoingTaskEntryModuleAdapter;
import net.garrimex.ui.adapter.faq.home.OngoingTicketEntryModuleAdapter;
import net.garrimex.ui.adapter.faq.home.SelfServiceModuleAdapter;
import net.garrimex.ui.adapter.faq.home.UserProfileModuleAdapter;

public class FaqHomeModuleAdapter extends MultiItemTypeAdapter<Integer> {
    public static final int TYPE_USER_PROFILE = 1;
    public static final int TYPE_ANNOUNCEMENT = 2;
    public static final int TYPE_ONGOING_TICKET = 3;
    public static final int TYPE_ONGOING_TASK = 4;
    public static final int TYPE_SELF_SERVICE = 5;
    public static final int TYPE_NOTIFICATION = 6;
    public static final int TYPE_FAQ_LIST = 7;
    public static final int TYPE_FAQ_SECTION = 8;
    public static final int TYPE_SEARCH = 9;
    /**
     * Set once the delegates are added and never reset, so repeated setModuleBinder calls cannot
     * register a second set.
     */
    private boolean delegatesRegistered;

    public FaqHomeModuleAdapter(Context context) {
        super(context);
    }

    public void setData(List<Integer> items) {
        // A null list becomes an empty one, so the base adapter is never given null.
        setDataList(items == null ? Collections.<Integer>emptyList() : items);
    }

    public void setModuleBinder(FaqHomeModuleBinder moduleBinder) {
        // Only the first binder is ever used, because later calls return here and ignore the
        // binder they pass. A null binder is still registered, and every delegate then skips
        // binding, leaving its layout as inflated.
        if (delegatesRegistered) {
            return;
        }
        addItemViewDelegate(TYPE_NOTIFICATION, new NotificationModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_ANNOUNCEMENT, new AnnouncementModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_FAQ_LIST, new FaqListModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_FAQ_SECTION, new FaqSectionModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_SEARCH, new FaqSearchModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_USER_PROFILE, new UserProfileModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_ONGOING_TICKET, new OngoingTicketEntryModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_ONGOING_TASK, new OngoingTaskEntryModuleAdapter(moduleBinder));
        addItemViewDelegate(TYPE_SELF_SERVICE, new SelfServiceModuleAdapter(moduleBinder));
        delegatesRegistered = true;
    }
}
