/*
 * Builds the FAQ home as a RecyclerView of module type numbers; the adapter's row delegates fill
 * each module by calling the FaqHomeModuleBinder methods on this fragment. Each onResume asks the
 * presenter for the home data, and onHomeDataLoaded stores the JSON in home and picks the module
 * types. The bind callbacks then read that stored object. Navigation goes out over the EventBus:
 * hop posts a PageHoppingEvent with one string argument, and openSearch also posts an event that
 * shows the search view. Announcements come from BulletinDataHelper instead, fetched on each bind
 * and applied on the main thread.
 */
package net.garrimex.ui.faq;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.data.event.PageHoppingEvent;
import net.garrimex.data.event.SearchViewVisibilityChangeEvent;
import net.garrimex.data.event.UpdateTitleEvent;
import net.garrimex.data.localize.data.BulletinDataHelper;
import net.garrimex.data.localize.data.SelfServiceListHelper;
import net.garrimex.data.logic.faq.FaqPresenter;
import net.garrimex.data.model.init.AnnouncementEntity;
import net.garrimex.ui.GarriMexActivity;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqHomeModuleBinder;
import net.garrimex.ui.adapter.faq.home.SelfServiceGridAdapter;
import net.garrimex.ui.adapter.faq.home.SelfServiceModuleItem;
import net.garrimex.ui.helper.AnnouncementPagerDialogHelper;
import net.garrimex.ui.widget.GarriMexFakeSearch;
import net.garrimex.ui.widget.GarriMexFaqCardLayout;
import net.garrimex.ui.widget.GarriMexFaqOngoingModule;
import net.garrimex.ui.widget.GarriMexFaqSelfServiceModule;
import net.garrimex.ui.widget.GarriMexFaqUserProfileModule;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The FAQ home: the modules that the backend's home data fills, in display order. Questions and
 * the FAQ and bot tiles open the AI search with their text; form and web tiles open the web page.
 */
public class FaqHomeFragment extends BaseFaqFragment<FaqPresenter> implements FaqHomeModuleBinder {
    private FaqHomeModuleAdapter adapter;
    /**
     * Starts empty, so a bind before the first load finds no keys and the opt lookups give null or
     * defaults. It is replaced only by a successful load.
     */
    private JSONObject home = new JSONObject();

    @Override
    protected int getLayout() {
        return ResResolver.getLayoutId("garrimex_fra_faq_home");
    }

    @Override
    protected int getLoadingTargetViewId() {
        return ResResolver.getViewId("garrimex_rv_faq_home");
    }

    @Override
    protected void initEventAndData(View rootView) {
        RecyclerView list = get("garrimex_rv_faq_home");
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FaqHomeModuleAdapter(getContext());
        // Every module's content comes from this fragment through the binder callbacks.
        adapter.setModuleBinder(this);
        list.setAdapter(adapter);
        // The loading state is shown on the list's view from the start until the data arrives.
        showLoading(ResResolver.getString("garrimex_loading"));
    }

    /** The home is fetched again each time it is shown, so its ongoing cards are current. */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.fetchHomeData();
        EventBus.getDefault().post(new UpdateTitleEvent(1, null, ResResolver.getString("garrimex_help_center")));
        // Each return to the home hides the search view again, undoing the show event that
        // openSearch posts when leaving for the search page.
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(false));
    }

    /** data is null when the home could not be had. */
    public void onHomeDataLoaded(JSONObject data) {
        // The load can finish after the view is gone; then there is nothing to update.
        if (getView() == null) {
            return;
        }
        restoreViewState();
        // A failed load keeps the previous home object and shows an error text in place of the
        // list.
        if (data == null) {
            TextView error = new TextView(getContext());
            Styles.reRenderTextView(error, ResResolver.getString("garrimex_network_error"));
            showEmpty(error);
            return;
        }
        home = data;
        // The order is fixed: search, profile, ticket, task, self service, announcement,
        // notifications, hot topics, sections. For example, data with ongoingTask and two
        // hotTopics and no self-service items gives search, profile, task, announcement, FAQ list.
        List<Integer> modules = new ArrayList<>();
        modules.add(FaqHomeModuleAdapter.TYPE_SEARCH);
        modules.add(FaqHomeModuleAdapter.TYPE_USER_PROFILE);
        addIf(modules, data.has("ongoingTicket"), FaqHomeModuleAdapter.TYPE_ONGOING_TICKET);
        addIf(modules, data.has("ongoingTask"), FaqHomeModuleAdapter.TYPE_ONGOING_TASK);
        // This module depends on SelfServiceListHelper's items, not on the loaded data.
        addIf(modules, SelfServiceListHelper.INSTANCE.hasItems(), FaqHomeModuleAdapter.TYPE_SELF_SERVICE);
        // Always listed, because its module stays hidden until bulletins arrive.
        modules.add(FaqHomeModuleAdapter.TYPE_ANNOUNCEMENT);
        addIf(modules, length(data, "notifications") > 0, FaqHomeModuleAdapter.TYPE_NOTIFICATION);
        addIf(modules, length(data, "hotTopics") > 0, FaqHomeModuleAdapter.TYPE_FAQ_LIST);
        addIf(modules, length(data, "sections") > 0, FaqHomeModuleAdapter.TYPE_FAQ_SECTION);
        adapter.setData(modules);
    }

    private static void addIf(List<Integer> modules, boolean condition, int type) {
        if (condition) {
            modules.add(type);
        }
    }

    private static int length(JSONObject data, String key) {
        JSONArray array = data.optJSONArray(key);
        // A missing key or a value that is not an array counts as 0.
        return array == null ? 0 : array.length();
    }

    private static void hop(int page, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        // Every hop carries exactly one string extra with the target page.
        EventBus.getDefault().post(new PageHoppingEvent(page, args));
    }

    private static void openSearch(String query) {
        // A null query, from the fake search box, puts a null string under the query key.
        hop(GarriMexActivity.PAGE_AI_SEARCH, GarriMexActivity.SEARCH_QUERY, query);
        EventBus.getDefault().post(new SearchViewVisibilityChangeEvent(true));
    }

    private void fillFlipper(LinearLayout layout, ImageView icon, ViewFlipper flipper, List<String> texts) {
        // No texts hides the whole module. The old lines are removed first because a rebind reuses
        // the same flipper.
        layout.setVisibility(texts.isEmpty() ? View.GONE : View.VISIBLE);
        layout.setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor,
                GarriMexThemeConfig.ColorPalette.cardAlpha), Styles.dpToPx(getContext(), 12)));
        Styles.reRenderImageView(icon, "garrimex_svg_ic_message", Styles.getColor(GarriMexThemeConfig.ColorPalette.accentColor));
        flipper.removeAllViews();
        for (String text : texts) {
            TextView line = new TextView(getContext());
            Styles.reRenderTextView(line, text, Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor));
            line.setSingleLine(true);
            flipper.addView(line);
        }
        // Flipping starts only with two or more lines, one every 3000 ms; a single line stays
        // still.
        if (texts.size() > 1) {
            flipper.setFlipInterval(3000);
            flipper.startFlipping();
        }
    }

    @Override
    public void onBindNotification(LinearLayout layout, ImageView icon, ViewFlipper viewFlipper) {
        List<String> texts = new ArrayList<>();
        JSONArray notifications = home.optJSONArray("notifications");
        for (int i = 0; notifications != null && i < notifications.length(); i++) {
            // optString turns each entry into text, so entries that are not strings still show.
            texts.add(notifications.optString(i));
        }
        fillFlipper(layout, icon, viewFlipper, texts);
    }

    /** The bulletins in effect; a tap shows them in the announcement pager. */
    @Override
    public void onBindAnnouncement(final LinearLayout layout, final ImageView icon, final ViewFlipper viewFlipper) {
        // Hidden until bulletins arrive; on failure it stays hidden.
        layout.setVisibility(View.GONE);
        BulletinDataHelper.INSTANCE.fetchValidBulletins(new BulletinDataHelper.BulletinDataCallback() {
            @Override
            public void onSuccess(final List<AnnouncementEntity> bulletins) {
                // The callback's thread is not assumed, so the view work is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time the result is handled; then
                        // nothing is touched.
                        if (getActivity() == null) {
                            return;
                        }
                        List<String> titles = new ArrayList<>();
                        for (AnnouncementEntity bulletin : bulletins) {
                            titles.add(bulletin.getTitle());
                        }
                        fillFlipper(layout, icon, viewFlipper, titles);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The pager opens at index 0, the first bulletin.
                                new AnnouncementPagerDialogHelper(getActivity()).show(bulletins, 0);
                            }
                        });
                        // Bulletins are marked read as soon as their titles reach the flipper, not
                        // when the pager is opened.
                        BulletinDataHelper.INSTANCE.markBulletinsAsRead(bulletins);
                    }
                });
            }

            @Override
            public void onFailure(String tag, int code, String message) {
            }
        });
    }

    private void bindOngoing(GarriMexFaqOngoingModule module, JSONObject item, String subtitle, String icon,
                             View.OnClickListener click) {
        GarriMexFaqOngoingModule.OngoingData data = new GarriMexFaqOngoingModule.OngoingData();
        // A null item hides the module and leaves the text fields unset; the subtitle, icon and
        // click are set in either case.
        data.visible = item != null;
        if (item != null) {
            data.title = item.optString("title");
            // optInt gives 0 when the count is missing, so the text reads "0".
            data.countText = String.valueOf(item.optInt("count"));
            data.statusText = item.optString("status");
        }
        data.subtitle = subtitle;
        data.icon = icon;
        data.clickListener = click;
        module.bind(data);
    }

    /** The user's open ticket: its conversation so far. */
    @Override
    public void onBindOngoingTicket(GarriMexFaqOngoingModule module) {
        final JSONObject ticket = home.optJSONObject("ongoingTicket");
        bindOngoing(module, ticket, ResResolver.getString("garrimex_ongoing_tickets"), "garrimex_svg_ic_message",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The ticket id is read on tap from the object captured at bind time.
                        hop(GarriMexActivity.PAGE_HISTORY_DETAIL, "history_detail_ticket_id", ticket.optString("id"));
                    }
                });
    }

    @Override
    public void onBindOngoingTask(GarriMexFaqOngoingModule module) {
        bindOngoing(module, home.optJSONObject("ongoingTask"), ResResolver.getString("garrimex_my_task"), "garrimex_svg_ic_task",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hop(GarriMexActivity.PAGE_TASK_LIST, "task_list_entry_source", "faq_home_ongoing_task");
                    }
                });
    }

    /** The ticket button calls onHistoryConversationClick, the task button onHistoryTaskClick. */
    @Override
    public void onBindUserProfile(GarriMexFaqUserProfileModule userProfileModule) {
        // Both buttons open the task list and differ only in the entry source string they pass.
        userProfileModule.bind(new GarriMexFaqUserProfileModule.OnHistoryEntryClickListener() {
            @Override
            public void onHistoryTaskClick() {
                hop(GarriMexActivity.PAGE_TASK_LIST, "task_list_entry_source", "faq_home_profile_history_task");
            }

            @Override
            public void onHistoryConversationClick() {
                hop(GarriMexActivity.PAGE_TASK_LIST, "task_list_entry_source", "faq_home_profile_history_ticket");
            }
        });
    }

    private void addQuestions(GarriMexFaqCardLayout card, String title, JSONArray faqs) {
        TextView header = new TextView(getContext());
        Styles.reRenderTextView(header, title, Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor), true, 16);
        int pad = Styles.dpToPx(getContext(), 12);
        header.setPadding(pad, pad, pad, 0);
        card.addView(header);
        for (int i = 0; faqs != null && i < faqs.length(); i++) {
            // Each question's text is both the row's label and the query the search opens with.
            final String question = faqs.optJSONObject(i).optString("question");
            TextView row = new TextView(getContext());
            Styles.reRenderTextView(row, question, Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor));
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch(question);
                }
            });
            card.addView(row);
        }
    }

    @Override
    public void onBindHotTopics(GarriMexFaqCardLayout hotTopics) {
        // The card is reused across binds, so its old header and rows are cleared first.
        hotTopics.removeAllViews();
        addQuestions(hotTopics, ResResolver.getString("garrimex_hot_topics"), home.optJSONArray("hotTopics"));
    }

    @Override
    public void onBindFaqSection(GarriMexFaqCardLayout faqSection) {
        faqSection.removeAllViews();
        JSONArray sections = home.optJSONArray("sections");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            // Each section adds its own header and question rows to the same card, one after
            // another.
            addQuestions(faqSection, sections.optJSONObject(i).optString("title"), sections.optJSONObject(i).optJSONArray("faqs"));
        }
    }

    @Override
    public void onBindSearch(GarriMexFakeSearch searchInput) {
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch(null);
            }
        });
    }

    @Override
    public void onBindSelfService(GarriMexFaqSelfServiceModule selfServiceModule) {
        selfServiceModule.bind(ResResolver.getString("garrimex_self_service"),
                SelfServiceListHelper.INSTANCE.getItemsWithFallback(null),
                new SelfServiceGridAdapter.OnSelfServiceItemClickListener() {
                    @Override
                    public void onSelfServiceItemClick(SelfServiceModuleItem item) {
                        // Form and web tiles open the web page with the tile's url. Bot tiles,
                        // type ACTION_RPA, search with their message, and any other type searches
                        // with its title.
                        if (item.actionType == SelfServiceModuleItem.ACTION_FORM || item.actionType == SelfServiceModuleItem.ACTION_WEB) {
                            hop(GarriMexActivity.PAGE_WEB, "intent_url", item.url);
                        } else {
                            openSearch(item.actionType == SelfServiceModuleItem.ACTION_RPA ? item.message : item.title);
                        }
                    }
                });
    }
}
