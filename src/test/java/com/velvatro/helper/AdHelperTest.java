/*
 * Drives rewarded ads through RGAndroidCocosHelper as the game would, after AppLauncher has
 * started the app. Before each test, start() clears the ad singletons, installs a default ad
 * network and discards the scripts from launch. Each test can then read only its own bridge
 * scripts through scripts(). MaxRewardedAd.network is static and decides whether loads fill and
 * whether the player watches to the end. The consent test also follows the consent flags in the
 * WB_CACHE preferences across a simulated restart.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.content.SharedPreferences;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.helper.RGAndroidCocosHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rewarded ads and the player's ad consent, through the bridge after the app has started. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private static final String JS = "window.AppNativeJSCallback&&window.AppNativeJSCallback.";
    /**
     * Every ad result reaches JS as js_FreeVidewResultCallback("android" ,"<result>"); and the
     * tests compare whole scripts against this prefix.
     */
    private static final String RESULT = JS + "js_FreeVidewResultCallback(\"android\" ,";
    private Activity activity;

    @Before
    public void start() throws Exception {
        newProcess();
        // -1 means no game message box is open, so no js_closeMsgBox is expected unless a test
        // sets an id.
        RGAndroidCocosHelper.CurrentJSMsgBoxId = -1;
        MaxRewardedAd.network = new MaxRewardedAd.Network();
        activity = AppLauncher.launch().get();
        // Discards the launch scripts so that each test's first scripts() call returns only what
        // that test caused.
        scripts();
    }

    /** No ad SDK started yet, as in a new process. */
    private static void newProcess() {
        // Both singletons live in static fields that survive between tests in one JVM. Nulling
        // them makes the next start run without any ad SDK set up earlier.
        ReflectionHelpers.setStaticField(AppLovinHelper.class, "_instance", null);
        ReflectionHelpers.setStaticField(AppLovinListener.class, "_instance", null);
    }

    private static List<String> scripts() {
        // Runs tasks posted to the main looper first, so scripts queued from there are in the list
        // before it is copied and cleared.
        ShadowLooper.idleMainLooper();
        List<String> seen = new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return seen;
    }

    /** An ad network that fills every load; its player watches each ad to the end or not. */
    private static void network(boolean watched) {
        MaxRewardedAd.network = new MaxRewardedAd.Network() {
            @Override
            public boolean fill(String adUnitId) {
                return true;
            }

            @Override
            public boolean watch(MaxAd ad) {
                return watched;
            }
        };
    }

    @Test
    public void watchedAdCompletesAndClosesTheGamesBoxOnce() {
        network(true);
        RGAndroidCocosHelper.SyncGameData("10001", "1", "Commander");
        RGAndroidCocosHelper.onAuthPermissions();
        scripts();

        RGAndroidCocosHelper.setMsgBoxId(3);
        RGAndroidCocosHelper.rg_seeAdVideoWithAdType(RGAndroidCocosHelper.GetADChannel());
        // The open box 3 is closed before the result is sent, and the order of the list checks
        // that.
        assertEquals(asList(JS + "js_closeMsgBox(3);", RESULT + "\"Complete\");"), scripts());
        // The box is closed: the next ad closes none.
        RGAndroidCocosHelper.rg_seeAdVideoWithAdType("AdLovin");
        assertEquals(asList(RESULT + "\"Complete\");"), scripts());
        // The watch-finished analytics event must carry ret "0" for a completed ad.
        assertTrue(FirebaseAnalytics.getInstance(activity).events.stream().anyMatch(e -> e.first.equals("rgwatchad_watchFinish")
                && "0".equals(e.second.getString("ret"))));
    }

    @Test
    public void adClosedEarlyAnswersSeeVdFailed() {
        network(false);
        RGAndroidCocosHelper.onAuthPermissions();
        scripts();

        RGAndroidCocosHelper.rg_seeAdVideoWithAdType("AdLovin");
        assertEquals(asList(RESULT + "\"SeeVdFailed\");"), scripts());
        // A reward the SDK delivers after the hide finds the request answered.
        AppLovinListener.getInstance().onUserRewarded(new MaxAd("YOUR_APPLOVIN_AD_UNIT_ID"), new MaxReward());
        assertEquals(asList(), scripts());
    }

    @Test
    public void adsStartOnlyWithTheConsentTheGameRecorded() {
        // Resetting the flag lets callOnEnterGame run again as at a fresh start, before any
        // consent is recorded.
        ReflectionHelpers.setStaticField(RGAndroidCocosHelper.class, "hasCalledEnterGame", false);
        RGAndroidCocosHelper.callOnEnterGame();
        RGAndroidCocosHelper.rg_seeAdVideoWithAdType("AdLovin");
        // Without consent no ad was loaded. The request therefore reports a null ad, fails, and
        // opens the ad_not_fill box, in that order.
        assertEquals(asList(JS + "js_errorReport(\"rewarded Ad is null, is initializing: false\");",
                RESULT + "\"SeeVdFailed\");", JS + "js_openMsgBox(\"system_131845\",\"ad_not_fill\");"), scripts());

        RGAndroidCocosHelper.onAuthPermissions();
        SharedPreferences prefs = activity.getSharedPreferences("WB_CACHE", 0);
        assertTrue(prefs.getBoolean("topwar_permission_AD_authed", false));
        assertTrue(prefs.getLong("topwar_permission_AD_authed_timeCut", 0) > 0);
        // Consent starts a load. The plain Network set in start() does not fill, and the load
        // failure is reported with code 204.
        assertEquals(asList(JS + "js_errorReport(\"rewarded Ad YOUR_APPLOVIN_AD_UNIT_ID load failed: 204\");"), scripts());

        RGAndroidCocosHelper.DeleteAuthorizeInfo();
        assertFalse(prefs.getBoolean("topwar_permission_AD_authed", true));
        // DeleteAuthorizeInfo resets both the flag and its timestamp to their absent defaults.
        assertEquals(0, prefs.getLong("topwar_permission_AD_authed_timeCut", -1));
        // The next start leaves ads off.
        newProcess();
        // Clearing the singletons and calling onCreate again is a restart. With no consent stored,
        // ads stay off and the request fails.
        RGLifecycleManager.rg_onCreate(null);
        scripts();
        RGAndroidCocosHelper.rg_seeAdVideoWithAdType("AdLovin");
        assertTrue(scripts().contains(RESULT + "\"SeeVdFailed\");"));
    }
}
