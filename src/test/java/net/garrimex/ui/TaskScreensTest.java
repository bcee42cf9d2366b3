/*
 * Covers the history-ticket conversation, an ongoing task with replies and urging, rating a
 * finished task, paging of the history task list, and the rating panel's rule for required
 * options. Each test copies the stub JSON to a temporary file and starts the backend on that copy,
 * so a test can rewrite the file while the screen is open and see different responses. Screens are
 * read as text under garrimex_fl_content. tap finds a label with GarriMexActivityTest.withText,
 * climbs to the nearest clickable ancestor, clicks it and settles.
 */
package net.garrimex.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import net.garrimex.backend.GarriMexBackend;
import net.garrimex.data.model.rpa.msg.UserMessage;
import net.garrimex.data.model.rpa.step.RPAStep;
import net.garrimex.ui.cs.IServiceEventListener;
import net.garrimex.ui.cs.bottom.BottomEvaluateServiceView;
import net.garrimex.ui.preview.PreviewActivity;
import net.garrimex.utils.ResResolver;

import org.cocos2dx.javascript.AppLauncher;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list, task detail, rating panel and history conversation, opened from the FAQ home. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {
    /**
     * Per-test copy of the stub; the paging test relies on the backend reading it again after each
     * rewrite.
     */
    private File data;
    private GarriMexBackend backend;
    private ActivityController<GarriMexActivity> host;

    @Before
    public void setUp() throws Exception {
        // createTempFile already creates an empty file, so the copy needs REPLACE_EXISTING or
        // Files.copy throws FileAlreadyExistsException.
        data = File.createTempFile("backend", ".json");
        Files.copy(AppLauncher.file("stubs/net/garrimex/backend/backend.json").toPath(), data.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = AppLauncher.garriMexBackend(data);
        host = AppLauncher.openCustomerService();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        backend.stop();
    }

    private String shown() {
        // Reads only the content frame, so text outside it, such as the title read separately in
        // the paging test, is left out.
        return AppLauncher.texts(host.get().findViewById(ResResolver.getViewId("garrimex_fl_content")));
    }

    private void tap(String text) throws InterruptedException {
        View view = GarriMexActivityTest.withText(host.get().findViewById(android.R.id.content), text);
        // withText may hand back a parent that is still not clickable, so this climbs further; if
        // the label is not found, view is null and this throws.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppLauncher.settle();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V first(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return (V) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            V found = first(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void tapSpan(TextView view) throws InterruptedException {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The last clickable span is tapped; with no spans the index is -1 and this throws.
        spans[spans.length - 1].onClick(view);
        AppLauncher.settle();
    }

    @Test
    public void historyTicketsOpenTheConversationWhosePicturePreviews() throws Exception {
        tap("Historical tickets");
        assertTrue(shown(), shown().endsWith("| The rename button does nothing."));
        tap("The rename button does nothing.");
        assertEquals("The rename button does nothing. | Renaming needs a rename card; it is in your bag: \uFFFC | Found it, thanks!", shown());
        tapSpan((TextView) GarriMexActivityTest.withText(host.get().findViewById(android.R.id.content),
                "Renaming needs a rename card; it is in your bag: \uFFFC"));
        // Robolectric records the intent instead of starting the activity, so the preview target
        // and URL can be read from it.
        Intent preview = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The expected URL is the path /files/bag.png appended to the backend's base URL.
        assertEquals(backend.baseUrl() + "/files/bag.png", preview.getStringExtra(PreviewActivity.EXTRA_URL));
    }

    @Test
    public void theOngoingTaskTakesRepliesAndUrging() throws Exception {
        // The first tap opens the task list from the home card and the second opens the task's
        // detail.
        tap("Account recovery");
        assertTrue(shown(), shown().startsWith("Account recovery | In review"));
        tap("Account recovery");
        assertTrue(shown(), shown().contains("Urge (0)"));
        assertTrue(shown(), shown().contains("We are checking the account. | Task content"));
        tap("Reply");
        // The reply composer is a dialog, found as the latest one shown, and its Send button is
        // searched inside its own window.
        Dialog composer = ShadowDialog.getLatestDialog();
        first(composer.getWindow().getDecorView(), EditText.class).setText("My old email is a@b.org");
        GarriMexActivityTest.withText(composer.getWindow().getDecorView(), "Send").performClick();
        AppLauncher.settle();
        assertTrue(shown(), shown().contains("My old email is a@b.org | Support"));
        // No "Sending" label remains, so the reply counts as delivered.
        assertTrue(shown(), !shown().contains("Sending"));
        tap("Urge (0)");
        // Moves the main looper's clock forward 600 ms so work posted with a delay up to that runs
        // before the count is read.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppLauncher.settle();
        assertTrue(shown(), shown().contains("Urge (1)"));
        // Pieces minus one counts the phrase: exactly one copy means urging did not duplicate the
        // task content; split drops trailing empty strings, so this counts one too few if the text
        // ends with the phrase.
        assertEquals(1, shown().split("I lost my phone").length - 1);
    }

    @Test
    public void aFinishedTaskIsConfirmedAndRatedWithReasons() throws Exception {
        tap("Historical tasks");
        tap("Alliance gift missing");
        // "Yes" confirms the task is finished, which brings up the rating panel.
        tap("Yes");
        View panel = host.get().findViewById(ResResolver.getViewId("garrimex_bottom_container"));
        ((android.view.ViewGroup) host.get().findViewById(ResResolver.getViewId("garrimex_rating_bar"))).getChildAt(1).performClick();
        assertEquals("Please rate our service | Dissatisfied | \u2605 | \u2605 | \u2605 | \u2605 | \u2605 | Satisfied | Slow reply "
                + "| Problem not solved | 0/200 | Yes", AppLauncher.texts(panel));
        tap("Slow reply");
        first(panel, EditText.class).setText("took a week");
        tap("Yes");
        // After a submit the panel is emptied.
        assertEquals("", AppLauncher.texts(panel));
        assertTrue(shown(), shown().contains("\u2605\u2605\u2606\u2606\u2606\nSlow reply took a week"));
        host.get().onBackPressed();
        AppLauncher.settle();
        tap("Alliance gift missing");
        // Reopening the rated task must not bring the panel back.
        assertEquals("", AppLauncher.texts(panel));
    }

    /** A later page that failed is asked for again, not skipped; loaded pages stay after back or a language switch. */
    @Test
    public void laterPagesAreAskedAgainAfterAFailureAndKeptAfterBackOrALanguageSwitch() throws Exception {
        // Adds 15 finished tasks for user 10001; with the stub's own history task the list totals
        // 16, first shown as a page of 10.
        JSONObject stored = new JSONObject(new String(Files.readAllBytes(data.toPath()), UTF_8));
        JSONArray tasks = stored.getJSONArray("tasks");
        for (int i = 1; i <= 15; i++) {
            // createTime grows by one per task, so every entry has a distinct time.
            tasks.put(new JSONObject().put("code", "H-" + i).put("userId", "10001").put("title", "Old task " + i)
                    .put("finished", true).put("createTime", 1767000000000L + i));
        }
        String good = stored.toString();
        Files.write(data.toPath(), good.getBytes(UTF_8));
        tap("Historical tasks");
        androidx.recyclerview.widget.RecyclerView list = host.get().findViewById(ResResolver.getViewId("garrimex_rv_ticket"));
        assertEquals(10, list.getAdapter().getItemCount());
        // A broken file makes the next page request fail while the first page stays loaded.
        Files.write(data.toPath(), "broken".getBytes(UTF_8));
        // Scrolling far past the end asks for the next page; the failure leaves the count at 10.
        list.scrollBy(0, 100000);
        AppLauncher.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        Files.write(data.toPath(), good.getBytes(UTF_8));
        // Scrolling back a little and down again reaches the end anew, so the page is asked for
        // again; with good data that gives 10 + 6 = 16.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        AppLauncher.settle();
        assertEquals(16, list.getAdapter().getItemCount());
        tap("Old task 15");
        host.get().onBackPressed();
        AppLauncher.settle();
        assertEquals(16, list.getAdapter().getItemCount());
        com.cocos.helper.RGAndroidCocosHelper.setElvaLanguage("de");
        AppLauncher.settle();
        // The list is looked up again after the switch because the screen may hold a new view; it
        // still has 16 items and the extra scroll adds none.
        list = host.get().findViewById(ResResolver.getViewId("garrimex_rv_ticket"));
        list.scrollBy(0, 100000);
        AppLauncher.settle();
        assertEquals(16, list.getAdapter().getItemCount());
        assertEquals("Frühere Aufgaben", ((TextView) host.get().findViewById(ResResolver.getViewId("garrimex_tv_title"))).getText());
    }

    /** A grade without options submits even when options are required; one with options needs one. */
    @Test
    public void requiredOptionsBlockOnlyGradesThatHaveThem() throws Exception {
        // Collects each message the panel hands to the listener; only its count and grade are
        // checked.
        final List<UserMessage> sent = new ArrayList<>();
        BottomEvaluateServiceView panel = new BottomEvaluateServiceView(host.get());
        // Step data: options are required, and only grade 1 lists an option ("Slow reply", id 11).
        panel.setBottomViewEventListener(new Bundle(), new RPAStep(new JSONObject("{\"optionRequired\":true,"
                + "\"opinions\":{\"1\":[{\"id\":\"11\",\"value\":\"Slow reply\"}]}}")), new IServiceEventListener() {
            public void scrollToBottom() {
            }

            public void onUserAction(UserMessage msg) {
                sent.add(msg);
            }

            public void onUserSkipEvaluation() {
            }
        });
        android.view.ViewGroup stars = panel.findViewById(ResResolver.getViewId("garrimex_rating_bar"));
        View confirm = panel.findViewById(ResResolver.getViewId("garrimex_btn_confirm"));
        // Child 0 is grade 1, which has an option, so confirming without one shows the toast and
        // sends nothing.
        stars.getChildAt(0).performClick();
        confirm.performClick();
        assertEquals("Please select at least one option", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent.size());
        // Checking the option lets the next confirm send the first message.
        first(panel, CheckBox.class).performClick();
        confirm.performClick();
        // Child 4 is grade 5, which lists no options, so it sends despite optionRequired; the
        // second message carries grade 5.
        stars.getChildAt(4).performClick();
        confirm.performClick();
        assertEquals(2, sent.size());
        assertEquals(5, sent.get(1).getEvaluateGrade());
    }
}
