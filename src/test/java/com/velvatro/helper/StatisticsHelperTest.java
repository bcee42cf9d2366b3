/*
 * Checks that attribution data, analytics events, user ids and script errors passed through
 * RGAndroidCocosHelper and RGSDKManager end up where the game or the SDKs can read them. Each test
 * launches the app with AppLauncher and keeps the controller, so a test can deliver a new intent
 * and cycle the activity. Results are read from fields on the SDK classes, such as recorded
 * events, user ids and exceptions, and from the scripts list in Cocos2dxJavascriptJavaBridge. The
 * main looper is idled before reading because the work is posted to it.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.android.installreferrer.api.InstallReferrerClient;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.AppsFlyerLib;
import com.cocos.helper.RGAndroidCocosHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvatro.sdkManager.RGSDKManager;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.javascript.JSUncatchException;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Attribution, analytics events and error reports, through the bridge after the app has started. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsHelperTest {
    /**
     * The controller is kept alongside the activity so a test can deliver a new intent and drive
     * pause, stop, restart and start.
     */
    private ActivityController<? extends Activity> app;
    private Activity activity;

    @Before
    public void start() throws Exception {
        app = AppLauncher.launch();
        activity = app.get();
    }

    @Test
    public void attributionDeepLinkAndPayloadReachTheGame() throws Exception {
        InstallReferrerClient.referrer = "pid=ads_net&af_dp=topwar%3A%2F%2Fcastle";
        // DeepLink is emptied first, so the asserted value can only come from this test's intent
        // and referrer.
        RGAndroidCocosHelper.DeepLink = "";
        // The view intent carries deep_link_value=castle and a payload extra; the activity handles
        // it during the stop, restart and start cycle.
        app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://go.example.org/x?deep_link_value=castle"))
                .putExtra("payload", "gift-7")).pause().stop().restart().start();

        // Consent is given and its posted work idled before scripts is cleared. That way only
        // callbacks from the conversion-data request are searched.
        RGAndroidCocosHelper.DMAPrivacyAllowed();
        ShadowLooper.idleMainLooper();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        RGAndroidCocosHelper.rg_getAFConversionData();
        ShadowLooper.idleMainLooper();

        String prefix = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_getAFConversionData(\"android\" ,\"";
        String script = Cocos2dxJavascriptJavaBridge.scripts.stream().filter(s -> s.startsWith(prefix)).findFirst().get();
        // The argument runs from the end of the prefix to three characters before the end of the
        // script, and is URL-decoded into the JSON the game receives.
        JSONObject data = new JSONObject(URLDecoder.decode(script.substring(prefix.length(), script.length() - 3), "UTF-8"));
        assertEquals("Non-organic", data.getString("af_status"));
        assertEquals("ads_net", data.getString("pid"));
        assertEquals("topwar://castle", RGAndroidCocosHelper.GetDeepLinkData());
        assertEquals("castle", RGAndroidCocosHelper.GetDeepLinkValue());
        assertEquals("gift-7", RGAndroidCocosHelper.GetGamePayload());
        // After clearing, the payload is null, not an empty string.
        RGAndroidCocosHelper.ClearGamePayload();
        assertEquals(null, RGAndroidCocosHelper.GetGamePayload());
        InstallReferrerClient.referrer = null;
    }

    @Test
    public void gameEventsAndIdsReachTheSdks() {
        // All bridge calls are made before a single idle of the main looper, so the asserts see
        // the work each of them posted.
        RGAndroidCocosHelper.SyncBITempId("bi-2", "bi-1");
        RGAndroidCocosHelper.DMAPrivacyAllowed();
        RGAndroidCocosHelper.SyncGameData("10001", "1", "Commander");
        RGAndroidCocosHelper.UploadUserInfo("10001", "Commander", "1", "S1", 12, "Guild", 3, "1");
        RGAndroidCocosHelper.PostSDKEvent("guide_talk_merge_build");
        RGAndroidCocosHelper.PostValuedSDKEvent("af_level_achieved_10", "10");
        RGAndroidCocosHelper.PostLVUPEvent(5);
        RGAndroidCocosHelper.UserLogout();
        RGSDKManager.rg_modEvent_Purchase("6.99", "player-1", "USD", "1", "order-1", "env");
        ShadowLooper.idleMainLooper();

        // The game uid 10001 from SyncGameData becomes the user id for both Crashlytics and
        // AppLovin.
        assertEquals("10001", FirebaseCrashlytics.getInstance().userId);
        assertEquals("10001", AppLovinSdk.getInstance(activity).getSettings().getUserIdentifier());
        List<Pair<String, Bundle>> firebase = FirebaseAnalytics.getInstance(activity).events;
        assertTrue(firebase.stream().anyMatch(e -> e.first.equals("user_logout")));
        assertTrue(firebase.stream().anyMatch(e -> e.first.equals("guide_talk_merge_build")));
        // AppsFlyer events are matched against the text of the whole recorded list, so each name
        // only has to appear somewhere in it; PostLVUPEvent(5) shows up as af_level_achieved_5.
        String af = AppsFlyerLib.getInstance().events.toString();
        for (String event : new String[]{"app_launch", "bi_temp_id=bi-2", "rg_gameuid=10001", "af_tutorial_completion", "af_level_achieved_10", "af_level_achieved_5"}) {
            assertTrue(event, af.contains(event));
        }
        // The whole list is compared as one string, so AppLovin must get exactly these two events
        // in this order.
        assertEquals("[Pair{level_complete {value=10}}, Pair{level_start {value=15}}]",
                AppLovinSdk.getInstance(activity).getEventService().events.toString());
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), RGAndroidCocosHelper.GetAppsflyerDeviceId());
        assertTrue(RGAndroidCocosHelper.GetFirebaseId().length() > 0);
        // With no OAID the getter returns an empty string, not null.
        assertEquals("", RGAndroidCocosHelper.GetOAID());
    }

    @Test
    public void scriptErrorsAreReported() {
        // The three parts become one JSUncatchException with the message "location: message", then
        // a newline, then the stack text.
        RGSDKManager.rg_postErrorInfo("jsb", "x is undefined", "at main.js:12");

        List<Throwable> recorded = FirebaseCrashlytics.getInstance().exceptions;
        // Only the newest recorded exception is checked, so anything recorded earlier in the run
        // does not matter.
        Throwable last = recorded.get(recorded.size() - 1);
        assertTrue(last instanceof JSUncatchException);
        assertEquals("jsb: x is undefined\nat main.js:12", last.getMessage());
    }
}
