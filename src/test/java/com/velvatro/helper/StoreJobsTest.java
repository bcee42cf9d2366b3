/*
 * Exercises the store-related bridge calls the game makes: store page, in-app review and update,
 * install referrer, launcher icon, performance trace and age check. It checks the intents they
 * start, the views they show and the scripts they send back to JS. Setup installs a Play Store
 * package and resets AppUpdateManager's static version code and install status before launching.
 * It then clears the bridge's scripts so each test sees only its own callbacks. Started activities
 * are read after the main looper is idled, and the referrer test enters the game twice by clearing
 * the enter-game flag.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.android.installreferrer.api.InstallReferrerClient;
import com.cocos.helper.RGAndroidCocosHelper;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store page, in-app update and review, install referrer, app icon, trace and age check, called as the game's JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    /**
     * The prefix every JS callback starts with; expected scripts are built as this prefix plus the
     * call.
     */
    private static final String JS = "window.AppNativeJSCallback&&window.AppNativeJSCallback.";
    /**
     * The store page URI expected whenever a call falls back to the Play Store.
     */
    private static final String MARKET = "market://details?id=com.topwar.gp";
    private Activity activity;

    /** The Facebook app's install referrer provider, holding one referrer. */
    public static class FacebookReferrer extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row whatever the URI or selection, filling the caller's columns in order
         * with fb_campaign=spring, 0 and 1. The test expects the referrer to reach JS with
         * client=1 appended.
         */
        @Override public Cursor query(Uri uri, String[] cols, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(cols);
            cursor.addRow(new Object[]{"fb_campaign=spring", 0, 1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void start() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // The Play Store package is installed before launch, so it is present from start-up on.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        // Version code 0 with UNKNOWN status is the no-update state. Both values are static, so
        // they are reset for every test.
        AppUpdateManager.storeVersionCode = 0;
        AppUpdateManager.setInstallStatus(InstallStatus.UNKNOWN);
        activity = AppLauncher.launch().get();
        ShadowLooper.idleMainLooper();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    private Intent nextStarted() {
        // Idling first runs the work the helper posted, so any started intent is there to read;
        // returns null when nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private View shown(String text) {
        ArrayList<View> views = new ArrayList<>();
        // Searches the whole window by visible text, so it also finds views the helper added at
        // run time; returns null when nothing matches.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    /** Enters the game (once per process, so the flag is cleared) and waits for the referrer. */
    private String referrerSent(String playReferrer) throws Exception {
        InstallReferrerClient.referrer = playReferrer;
        ReflectionHelpers.setStaticField(RGAndroidCocosHelper.class, "hasCalledEnterGame", false);
        RGAndroidCocosHelper.callOnEnterGame();
        // A one-element array lets the lambda store the matched script. The result of await is
        // ignored, so null comes back if no referrer script was sent.
        String[] sent = {null};
        AppLauncher.await(() -> (sent[0] = Cocos2dxJavascriptJavaBridge.scripts.stream()
                .filter(s -> s.contains("js_syncGPInstallRefer")).findFirst().orElse(null)) != null);
        return sent[0];
    }

    @Test
    public void storePageAndTooFastReviewOpenTheStore() {
        RGAndroidCocosHelper.OpenStorePage();
        assertEquals(MARKET, nextStarted().getDataString());
        // The review flow ends at once, without a card: taken as not shown, the store page opens.
        RGAndroidCocosHelper.openInAppReview();
        assertEquals(MARKET, nextStarted().getDataString());
    }

    @Test
    public void withNoUpdateImmediateOpensTheStoreAndFlexibleDoesNothing() {
        // With version code 0, Immediate falls back to the store page and Flexible starts nothing,
        // yet both calls return true.
        assertTrue(RGAndroidCocosHelper.startUpdateService("Immediate"));
        assertEquals(MARKET, nextStarted().getDataString());
        assertTrue(RGAndroidCocosHelper.startUpdateService("Flexible"));
        assertNull(nextStarted());
    }

    @Test
    public void flexibleUpdateIsDownloadedAndRestartsTheApp() {
        // A store version code makes an update available. Each mode then starts the update flow
        // for result: Immediate with request code 1997, Flexible with 1998.
        AppUpdateManager.storeVersionCode = 19225544;
        RGAndroidCocosHelper.startUpdateService("Immediate");
        ShadowLooper.idleMainLooper();
        assertEquals(1997, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        RGAndroidCocosHelper.startUpdateService("Flexible");
        ShadowLooper.idleMainLooper();
        assertEquals(1998, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // A cancelled result is delivered first and an OK one second; the downloading text is
        // checked only after both.
        shadowOf(activity).callOnActivityResult(1998, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(1998, Activity.RESULT_OK, null);
        assertTrue(shown("Downloading the update") != null);

        // The prompt is looked up straight after the status changes, with no looper idle in
        // between.
        AppUpdateManager.setInstallStatus(InstallStatus.DOWNLOADED);
        assertTrue(shown("An update has been downloaded") != null);
        shown("RESTART").performClick();
        ShadowLooper.idleMainLooper();
        // After RESTART is clicked, the scripts list must hold exactly two js_resetInAppUpdateTime
        // callbacks and the button must be gone.
        assertEquals(asList(JS + "js_resetInAppUpdateTime()", JS + "js_resetInAppUpdateTime()"),
                Cocos2dxJavascriptJavaBridge.scripts);
        assertNull(shown("RESTART"));
    }

    @Test
    public void enteringTheGameSendsThePlayReferrerOrElseFacebooks() throws Exception {
        // With no Facebook provider registered, the Play referrer reaches JS unchanged.
        assertEquals(JS + "js_syncGPInstallRefer(\"utm_source=ads&utm_content=spring\");",
                referrerSent("utm_source=ads&utm_content=spring"));

        // The provider is registered under the Facebook app's authority and package. On the next
        // entry its row is sent with client=1 appended, and the Play referrer set for that entry
        // does not appear.
        ProviderInfo facebook = new ProviderInfo();
        facebook.authority = "com.facebook.katana.provider.InstallReferrerProvider";
        facebook.packageName = "com.facebook.katana";
        facebook.name = FacebookReferrer.class.getName();
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(facebook);
        Robolectric.buildContentProvider(FacebookReferrer.class).create(facebook);
        // Cleared so referrerSent matches the script from the second entry, not the one left from
        // the first.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        assertEquals(JS + "js_syncGPInstallRefer(\"fb_campaign=spring&client=1\");", referrerSent("utm_source=ads"));
    }

    @Test
    public void chosenIconIsAppliedOnTheNextStart() throws Exception {
        PackageManager pm = activity.getPackageManager();
        // Choosing icon 0 does not switch at once: the launch intent still points at icon1 until
        // the app is launched again.
        RGAndroidCocosHelper.ChangeAppIcon(0);
        assertEquals("com.velvatro.activity.MainActivity.icon1", pm.getLaunchIntentForPackage("com.topwar.gp").getComponent().getClassName());

        AppLauncher.launch();
        assertEquals("com.velvatro.activity.MainActivity.icon0", pm.getLaunchIntentForPackage("com.topwar.gp").getComponent().getClassName());
    }

    @Test
    public void performanceTraceKeepsItsAttributesAndMetrics() {
        // Metric values arrive as strings in the JSON and are kept as longs, so "1200" becomes
        // 1200L, while attributes stay strings.
        RGAndroidCocosHelper.CustomPerformaceTrace("scene_load", "{\"attribute\":{\"scene\":\"world\"},\"metrics\":{\"load_ms\":\"1200\"}}");
        // The newest trace is taken from FirebasePerformance's static list.
        Trace trace = FirebasePerformance.traces.get(FirebasePerformance.traces.size() - 1);
        assertEquals("scene_load", trace.name);
        assertEquals("world", trace.attributes.get("scene"));
        assertEquals(Long.valueOf(1200), trace.metrics.get("load_ms"));
    }

    @Test
    public void ageCheckOpensTheGivenPageWithItsTitle() {
        RGAndroidCocosHelper.checkAgeVerify("https://example.org/kyc");
        Intent page = nextStarted();
        assertEquals("https://example.org/kyc", page.getDataString());
        // In Custom Tabs, a title visibility of 1 means the page title is shown; 0 is the default
        // used when the extra is missing.
        assertEquals(1, page.getIntExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 0));
    }
}
