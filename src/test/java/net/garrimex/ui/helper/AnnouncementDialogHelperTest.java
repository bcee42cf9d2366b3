/*
 * Checks the announcement popup in a launched app. The first showing pages through every bulletin
 * in effect with a position indicator; a second call opens no new dialog; and after a bulletin is
 * appended to the stub only that one shows, without an indicator. The stub is copied into a
 * TemporaryFolder so the test can append to it while the backend is running. tearDown sets the
 * popup flag back to false and stops the backend.
 */
package net.garrimex.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.velvatro.helper.GarriMexManager;

import net.garrimex.backend.GarriMexBackend;
import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.ResResolver;

import org.cocos2dx.javascript.AppLauncher;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The announcement popup in the started app, against the backend's replacement. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogHelperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private GarriMexBackend backend;

    @After
    public void tearDown() {
        // The flag is static, so it is set back to false to keep it from carrying into later tests
        // in the same JVM.
        GarriMexThemeConfig.OptionLimits.announcementPopupEnabled = false;
        backend.stop();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResResolver.getViewId(id))).getText().toString();
    }

    @Test
    public void popupShowsBulletinsInEffectOnceThenOnlyNewOnes() throws Exception {
        File data = folder.newFile("backend.json");
        Files.copy(AppLauncher.file("stubs/net/garrimex/backend/backend.json").toPath(), data.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        backend = AppLauncher.garriMexBackend(data);
        Activity activity = AppLauncher.launch().get();
        GarriMexManager.getInstance().init();
        GarriMexManager.getInstance().showElva("default", "player-1", "en", "Player", "en", "");

        AnnouncementDialogHelper.showAnnouncementDialog(activity);
        AppLauncher.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Server maintenance", text(dialog, "garrimex_tv_announcement_content_title"));
        // The indicator shows position over count: 1 of the 2 bulletins in effect.
        assertEquals("1/2", text(dialog, "garrimex_tv_announcement_indicator"));
        dialog.findViewById(ResResolver.getViewId("garrimex_tv_announcement_next")).performClick();
        assertEquals("Spring offensive", text(dialog, "garrimex_tv_announcement_content_title"));
        assertEquals("2/2", text(dialog, "garrimex_tv_announcement_indicator"));
        dialog.findViewById(ResResolver.getViewId("garrimex_tv_announcement_close")).performClick();
        assertFalse(dialog.isShowing());

        AnnouncementDialogHelper.showAnnouncementDialog(activity);
        AppLauncher.settle();
        // The latest dialog is still the same object, so the second call created no new popup once
        // both bulletins had been shown.
        assertSame(dialog, ShadowDialog.getLatestDialog());

        JSONObject stored = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        // b-103 is appended to the file, so the next request returns it.
        stored.getJSONArray("bulletins").put(new JSONObject().put("id", "b-103").put("title", "Double rewards")
                .put("content", "All weekend long."));
        Files.write(data.toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
        AnnouncementDialogHelper.showAnnouncementDialog(activity);
        AppLauncher.settle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Double rewards", text(dialog, "garrimex_tv_announcement_content_title"));
        // With a single bulletin the indicator is not shown; isShown also checks the view's
        // ancestors.
        assertFalse(dialog.findViewById(ResResolver.getViewId("garrimex_tv_announcement_indicator")).isShown());
    }
}
