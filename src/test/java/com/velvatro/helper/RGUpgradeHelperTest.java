/*
 * Walks RGUpgradeHelper.doUpgrade through three downloads against a MockWebServer whose replies
 * are queued in order. The first fails with a 404, the second succeeds and ends at the system
 * installer, and the third is cancelled by the player. Each doUpgrade call takes the next queued
 * reply whatever its path, so the order of enqueue and doUpgrade calls must match.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RGUpgradeHelperTest {
    @Test
    public void apkIsDownloadedThenInstalledOnceUnknownAppsAreAllowed() throws Exception {
        MockWebServer host = new MockWebServer();
        host.enqueue(new MockResponse().setResponseCode(404));
        host.enqueue(new MockResponse().setBody("PK apk bytes"));
        host.start();
        Activity activity = AppLauncher.launch().get();
        ShadowActivity screen = shadowOf(activity);

        RGUpgradeHelper.doUpgrade(host.url("/missing.apk").toString());
        // The download runs off the test thread, so AppLauncher.await polls until a toast appears;
        // the toast text carries the HTTP status.
        assertTrue(AppLauncher.await(() -> ShadowToast.getLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download error: Server returned HTTP 404"));

        RGUpgradeHelper.doUpgrade(host.url("/WorldBattle.apk").toString());
        assertTrue(AppLauncher.await(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast())));
        // The file behind the helper's static apkFile must hold exactly the body served.
        assertEquals("PK apk bytes", new String(Files.readAllBytes(RGUpgradeHelper.apkFile.toPath())));
        // Before installing, the helper asks for the unknown-apps permission through an activity
        // started for result.
        ShadowActivity.IntentForResult ask = screen.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.intent.getAction());

        // Allowing installs and then delivering RESULT_OK lets the helper go on to the install
        // intent. That intent points at the APK through the app's file provider authority.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        screen.receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent install = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.topwar.gp.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/WorldBattle.apk"));

        // A download the player cancels (the third tap) lets the device sleep again.
        host.enqueue(new MockResponse().setBody(new Buffer().write(new byte[1 << 20])).throttleBody(1024, 100, TimeUnit.MILLISECONDS));
        // Throttling to 1024 bytes per 100 ms makes the 1048576 byte body take about 102 seconds
        // (1024 chunks × 100 ms). That keeps the progress dialog up long enough to be cancelled
        // mid-download.
        RGUpgradeHelper.doUpgrade(host.url("/WorldBattle.apk").toString());
        assertTrue(AppLauncher.await(() -> ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().cancel();
        // Once the dialog is cancelled, the wake lock held for the download must be released.
        assertTrue(AppLauncher.await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld()));
        host.shutdown();
    }
}
