/*
 * Checks the FAQ home's building blocks inside a launched activity. The tests cover the module
 * adapter calling one binder callback per module type, the self-service grid placing tiles read
 * from a template file, a legacy array with alias keys, the tile background taken from the theme
 * palette, and the ongoing and profile cards binding and reporting clicks. show attaches a view at
 * a fixed 360 px width and measures and lays it out, so positions and child counts can be
 * asserted. setUp resets the SelfServiceListHelper singleton so items from one test do not reach
 * the next.
 */
package net.garrimex.ui.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.common.UserProfile;
import net.garrimex.config.GarriMexContext;
import net.garrimex.data.localize.data.SelfServiceListHelper;
import net.garrimex.data.localize.util.LocalizeUtil;
import net.garrimex.ui.adapter.faq.FaqHomeModuleAdapter;
import net.garrimex.ui.adapter.faq.home.FaqHomeModuleBinder;
import net.garrimex.ui.adapter.faq.home.SelfServiceModuleItem;
import net.garrimex.utils.ResResolver;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The FAQ home's modules in the started app: module list, self-service grid, cards. */
@RunWith(RobolectricTestRunner.class)
public class GarriMexHomeModulesTest {
    /**
     * Fixed width that the grid's column arithmetic below is based on.
     */
    private static final int WIDTH = 360;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = AppLauncher.launch().get();
        GarriMexContext.getInstance().init(activity);
        SelfServiceListHelper.INSTANCE.reset();
    }

    /**
     * Exact width with unspecified height lets the view take its natural height, so every row is
     * laid out from (0, 0).
     */
    private <V extends View> V show(V view) {
        activity.addContentView(view, new ViewGroup.LayoutParams(WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, WIDTH, view.getMeasuredHeight());
        return view;
    }

    @Test
    public void moduleListRendersEachTypeThroughItsDelegate() {
        final List<String> bound = new ArrayList<>();
        FaqHomeModuleAdapter adapter = new FaqHomeModuleAdapter(activity);
        adapter.setModuleBinder(new FaqHomeModuleBinder() {
            public void onBindNotification(LinearLayout l, ImageView i, ViewFlipper f) { bound.add("notification"); }
            public void onBindAnnouncement(LinearLayout l, ImageView i, ViewFlipper f) { bound.add("announcement"); }
            public void onBindOngoingTicket(GarriMexFaqOngoingModule m) { bound.add("ticket"); }
            public void onBindOngoingTask(GarriMexFaqOngoingModule m) { bound.add("task"); }
            public void onBindUserProfile(GarriMexFaqUserProfileModule m) { bound.add("profile"); }
            public void onBindHotTopics(GarriMexFaqCardLayout c) { bound.add("hot"); }
            public void onBindFaqSection(GarriMexFaqCardLayout c) { bound.add("section"); }
            public void onBindSearch(GarriMexFakeSearch s) { bound.add("search"); }
            public void onBindSelfService(GarriMexFaqSelfServiceModule m) { bound.add("self"); }
        });
        // Read pairwise against the list asserted below: 9 search, 1 profile, 3 ticket, 4 task, 5
        // self-service, 2 announcement, 6 notification, 7 hot topics, 8 section.
        adapter.setData(Arrays.asList(9, 1, 3, 4, 5, 2, 6, 7, 8));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        show(list);

        assertEquals(Arrays.asList("search", "profile", "ticket", "task", "self", "announcement", "notification", "hot", "section"), bound);
        // With no height limit all nine rows are laid out at once.
        assertEquals(9, list.getChildCount());
        assertTrue(((ViewGroup) list.getChildAt(0)).getChildAt(0) instanceof GarriMexFakeSearch);
        // The last row sits below the first, so rows stack vertically.
        assertTrue(list.getChildAt(8).getTop() > list.getChildAt(0).getTop());
    }

    @Test
    public void selfServiceTemplateFileIsLaidOutAtThePlannedCells() throws Exception {
        // The template is written where LocalizeUtil.getFileLocation(25) points, then read by
        // prepareDataSource; the parent folders may not exist yet.
        File file = new File(LocalizeUtil.getFileLocation(25));
        file.getParentFile().mkdirs();
        // Three tiles: "a" width 3 with a faq action, "b" width 2 with an rpa question, and "c"
        // with no width and a web URL.
        Files.write(file.toPath(), ("{\"selfServiceList\":["
                + "{\"itemKey\":\"a\",\"name\":\"Recharge\",\"iconUrl\":\"garrimex_svg_ic_message\",\"width\":3,\"actionType\":1,"
                + "\"faq\":{\"kmMainId\":1001,\"kmContentId\":\"2002\",\"faqId\":\"F-9\"}},"
                + "{\"itemKey\":\"b\",\"name\":\"Talk to us\",\"width\":2,\"actionType\":2,\"rpa\":{\"standardQuestion\":\"Help\"}},"
                + "{\"itemKey\":\"c\",\"name\":\"Community\",\"actionType\":4,\"web\":{\"webUrl\":\"https://example.invalid/c\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        SelfServiceListHelper.INSTANCE.prepareDataSource();
        final List<SelfServiceModuleItem> clicked = new ArrayList<>();
        GarriMexFaqSelfServiceModule module = new GarriMexFaqSelfServiceModule(activity);
        // With null passed, the items come from the prepared template, as the "Talk to us" title
        // below shows; bind returns true.
        assertTrue(module.bind("Self service", SelfServiceListHelper.INSTANCE.getItemsWithFallback(null), clicked::add));
        show(module);

        RecyclerView grid = module.findViewById(ResResolver.getViewId("garrimex_rv_self_service"));
        assertEquals(3, grid.getChildCount());
        // 4 columns of (360 - 3 * 8) / 4 = 84 px: "Community" backfills the hole beside "Recharge".
        View recharge = grid.getChildAt(0), talk = grid.getChildAt(1), community = grid.getChildAt(2);
        // Recharge spans 3 columns: right 3 * 84 + 2 * 8 = 268, bottom one cell of 84.
        assertEquals(Arrays.asList(0, 0, 268, 84), Arrays.asList(recharge.getLeft(), recharge.getTop(), recharge.getRight(), recharge.getBottom()));
        // Talk needs 2 columns and starts the next row: top 84 + 8 = 92, right 2 * 84 + 8 = 176.
        assertEquals(Arrays.asList(0, 92, 176), Arrays.asList(talk.getLeft(), talk.getTop(), talk.getRight()));
        // Community takes one column: left 3 * (84 + 8) = 276 on row 0.
        assertEquals(Arrays.asList(276, 0), Arrays.asList(community.getLeft(), community.getTop()));
        assertEquals("Talk to us", ((TextView) talk.findViewById(ResResolver.getViewId("garrimex_tv_self_service_title"))).getText().toString());

        talk.performClick();
        // actionType 2 comes back as ACTION_RPA, with the message taken from rpa.standardQuestion.
        assertEquals(SelfServiceModuleItem.ACTION_RPA, clicked.get(0).actionType);
        assertEquals("Help", clicked.get(0).message);
    }

    @Test
    public void legacyArrayIsReadWithItsAliases() {
        // Legacy keys: id, title, widthUnits, mainId and bgAlpha as a string in the first item;
        // action "conversation" and sendMessage in the second; the third, with empty text, is not
        // among the results.
        List<SelfServiceModuleItem> items = SelfServiceListHelper.INSTANCE.getItemsWithFallback(
                "[{\"id\":\"a1\",\"title\":\"FAQ\",\"widthUnits\":2,\"h\":1,\"actionType\":\"faq\",\"mainId\":\"1001\",\"bgAlpha\":\"80\"},"
                        + "{\"itemKey\":\"a2\",\"name\":\"Chat\",\"action\":\"conversation\",\"sendMessage\":\"Hello\"},"
                        + "{\"text\":\"\",\"actionType\":3}]");
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).widthUnits);
        assertEquals("1001", items.get(0).faqMainId);
        // The string "80" becomes 80 / 100 = 0.8.
        assertEquals(0.8f, items.get(0).bgAlpha, 0.001f);
        assertEquals(SelfServiceModuleItem.ACTION_RPA, items.get(1).actionType);
        assertEquals("Hello", items.get(1).message);
    }

    @Test
    public void tileBackgroundUsesTheOneThemePalette() {
        // The grid reads the same ColorPalette as every other card.
        GarriMexThemeConfig.ColorPalette.cardColor = "#123456";
        // An alpha of 1.0 makes the tile opaque, so #123456 becomes 0xFF123456.
        GarriMexThemeConfig.ColorPalette.cardAlpha = 1.0;
        SelfServiceModuleItem item = new SelfServiceModuleItem();
        item.title = "Tile";
        GarriMexFaqSelfServiceModule module = new GarriMexFaqSelfServiceModule(activity);
        // A null click listener is passed and bind still lays out the tile.
        module.bind("", new ArrayList<>(Arrays.asList(item)), null);
        show(module);
        RecyclerView grid = module.findViewById(ResResolver.getViewId("garrimex_rv_self_service"));
        View tile = grid.getChildAt(0).findViewById(ResResolver.getViewId("garrimex_ll_self_service_item"));
        assertEquals(0xFF123456, ((android.graphics.drawable.GradientDrawable) tile.getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void cardsBindTheirDataAndReportClicks() {
        final List<String> clicks = new ArrayList<>();
        GarriMexFaqOngoingModule ongoing = new GarriMexFaqOngoingModule(activity);
        GarriMexFaqOngoingModule.OngoingData data = new GarriMexFaqOngoingModule.OngoingData();
        // visible must be true for bind to return true and show the card.
        data.visible = true;
        data.title = "Ongoing tasks";
        data.statusText = "2 in progress";
        data.clickListener = v -> clicks.add("ongoing");
        assertTrue(ongoing.bind(data));
        TextView status = ongoing.findViewById(ResResolver.getViewId("garrimex_tv_ongoing_status"));
        assertEquals("2 in progress", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        // Clicking the card runs data.clickListener, adding "ongoing".
        ongoing.performClick();

        // The nickname "anonymous" is expected to show as "Guest".
        UserProfile.nickname = "anonymous";
        GarriMexFaqUserProfileModule profile = show(new GarriMexFaqUserProfileModule(activity));
        assertTrue(profile.bind(new GarriMexFaqUserProfileModule.OnHistoryEntryClickListener() {
            public void onHistoryTaskClick() { clicks.add("tasks"); }
            public void onHistoryConversationClick() { clicks.add("tickets"); }
        }));
        assertEquals("Guest", ((TextView) profile.findViewById(ResResolver.getViewId("garrimex_tv_user_nickname"))).getText().toString());
        profile.findViewById(ResResolver.getViewId("garrimex_ll_history_ticket")).performClick();
        profile.findViewById(ResResolver.getViewId("garrimex_ll_history_task")).performClick();
        // The ticket entry calls onHistoryConversationClick and the task entry calls
        // onHistoryTaskClick, in click order.
        assertEquals(Arrays.asList("ongoing", "tickets", "tasks"), clicks);
    }
}
