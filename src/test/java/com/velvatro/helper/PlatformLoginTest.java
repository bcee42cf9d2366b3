/*
 * Runs the login and account jobs of RGAndroidCocosHelper and PlatformHelper as the game's
 * JavaScript calls them, starting with one Google account on the device. Google sign-in and Play
 * Games read that account, so removing it makes them fail. The Facebook, Twitter and VK logins
 * start an SDK screen, which answer() completes through onActivityResult. Each outcome is read
 * from the bridge scripts with args(), which consumes what it returns. The cases also cover guest
 * versus bound state, Play Games achievements and ranks, and analytics starting on the first
 * report.
 */
package com.velvatro.helper;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;

import com.cocos.helper.RGAndroidCocosHelper;
import com.facebook.FacebookSdk;
import com.google.android.gms.games.PlayGames;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.TwitterCore;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login and account jobs, called as the game's JS calls them; the SDK screens answer through onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class PlatformLoginTest {
    private static final String RESULT = "js_pfLoginResultCallback";
    private Activity activity;

    @Before
    public void start() throws Exception {
        // The account is added before launch so that the app finds it.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.org", "com.google"));
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        activity = AppLauncher.launch().get();
    }

    /** Waits for the latest script calling fn and returns its arguments, URI-decoded. */
    private static String args(String fn) throws Exception {
        // A one-element array lets the polling lambda store the match it finds.
        String[] found = {null};
        assertTrue(fn, AppLauncher.await(() -> {
            // forEach overwrites with each match, so the latest script calling fn is kept.
            Cocos2dxJavascriptJavaBridge.scripts.stream().filter(s -> s.contains("." + fn + "(")).forEach(s -> found[0] = s);
            return found[0] != null;
        }));
        // Removing the returned script keeps a later args call for the same fn from seeing it
        // again.
        Cocos2dxJavascriptJavaBridge.scripts.remove(found[0]);
        // Takes the text from just after "fn(" to the last ')'. The text is then URI-decoded,
        // because the callbacks send their arguments encoded.
        return Uri.decode(found[0].substring(found[0].indexOf(fn) + fn.length() + 1, found[0].lastIndexOf(')')));
    }

    /** The SDK screen that the app started answers. */
    private void answer(int resultCode, Intent data) {
        // Answers the activity the login started for a result, with that request's code, so the
        // app's onActivityResult handles it.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
    }

    @Test
    public void googleSignInBindsTheDeviceAccount() throws Exception {
        RGAndroidCocosHelper.LoginSNSPF("googleplay");
        String result = args(RESULT);
        // The bound id is the device account's name, and the token starts with gid-token-.
        assertTrue(result, result.startsWith("\"googleplay\" ,\"success\",\"{\"pfuid\":\"ann@example.org\",\"pftoken\":\"gid-token-"));
        assertFalse(RGAndroidCocosHelper.IsGuestUser());
    }

    @Test
    public void googleSignInFailsWithoutAnAccountOrWithAnotherCredential() throws Exception {
        shadowOf(AccountManager.get(activity)).removeAllAccounts();
        RGAndroidCocosHelper.PFLogin("appgp");
        // With no account on the device, PFLogin("appgp") fails as Google Play sign-in.
        assertEquals("\"googleplay\" ,\"failed\",\"\",\"bind failed No credentials available\"", args(RESULT));

        // A credential of a type other than the one the sign-in expects is refused with its own
        // message.
        PlatformHelper.handleSignIn(new GetCredentialResponse(new CustomCredential("com.example.PASSKEY", new Bundle())));
        assertEquals("\"googleplay\" ,\"failed\",\"\",\"bind failed Unexpected type of credential\"", args(RESULT));
    }

    @Test
    public void deviceLoginKeepsABoundAccountAndGuestLoginTakesItOver() throws Exception {
        RGAndroidCocosHelper.GetPFCode("googleplay");
        String deviceId = RGAndroidCocosHelper.GetDeviceIdCache();
        // Before any binding, GetPFCode reports the cached device id and the user counts as a
        // guest.
        assertTrue(args("js_pfLoginCallback").contains(deviceId));
        assertTrue(RGAndroidCocosHelper.IsGuestUser());

        RGAndroidCocosHelper.LoginSNSPF("googleplay");
        args(RESULT);
        RGAndroidCocosHelper.GetPFCode("googleplay");
        // After a Google bind, GetPFCode reports BindGoogle and the user is no longer a guest.
        assertTrue(args("js_pfLoginCallback").contains("BindGoogle"));
        assertFalse(RGAndroidCocosHelper.IsGuestUser());

        RGAndroidCocosHelper.LoginGuest();
        // A guest login reports the device id again and turns guest state back on.
        assertTrue(args("js_pfLoginGuestCallback").startsWith("\"success\",\"{\\\"deviceId\\\":\\\"" + deviceId));
        assertTrue(RGAndroidCocosHelper.IsGuestUser());
    }

    @Test
    public void facebookLoginSendsTheTokenAndTheHeadInfo() throws Exception {
        RGAndroidCocosHelper.LoginSNSPF("facebook");
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "1001").putExtra("name", "Ann"));
        // The token is fb-token- followed by the user_id extra, 1001 here.
        assertEquals("\"appfb\" ,\"success\",\"fb-token-1001\",\"\"", args(RESULT));
        args("js_syncFacebookHeadInfo");
        assertEquals("{\"openid\":\"1001\",\"accesstoken\":\"fb-token-1001\"}", RGAndroidCocosHelper.GetFBGameHeadInfo());
        assertFalse(RGAndroidCocosHelper.IsGuestUser());

        RGAndroidCocosHelper.LoginSNSPF("facebook");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("\"appfb\" ,\"failed\",\"\",\"bind canceled by user\"", args(RESULT));
        RGAndroidCocosHelper.LoginSNSPF("facebook");
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
        assertEquals("\"appfb\" ,\"failed\",\"\",\"bind failed network down\"", args(RESULT));
        // An error from the Facebook screen is reported to JS and also shown as a toast.
        assertEquals("Facebook:network down", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterLoginAfterAuthorizing() throws Exception {
        // Without an active session, the login first opens the authorize screen.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        RGAndroidCocosHelper.LoginSNSPF("twitter");
        answer(Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("Twitter:Authorize failed.", ShadowToast.getTextOfLatestToast());
        // A failed authorization only shows a toast and sends no login result.
        assertFalse(Cocos2dxJavascriptJavaBridge.scripts.stream().anyMatch(s -> s.contains(RESULT)));

        RGAndroidCocosHelper.LoginSNSPF("twitter");
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "42").putExtra("screen_name", "ann").putExtra("email", "ann@example.org"));
        // The id, token and secret follow the user_id 42, and name and email come from the
        // screen_name and email extras.
        assertEquals("\"twitter\" ,\"success\",\"{\"id\":\"42\",\"token\":\"tw-token-42\",\"secret\":\"tw-secret-42\",\"encoded\":\"1\","
                + "\"name\":\"ann\",\"email\":\"ann@example.org\"}\",\"\"", args(RESULT));
    }

    @Test
    public void vkLoginOrItsFailureCode() throws Exception {
        RGAndroidCocosHelper.LoginSNSPF("vk");
        answer(Activity.RESULT_CANCELED, new Intent().putExtra("error_code", 1));
        // A cancelled VK screen reports its error_code as the failure reason.
        assertEquals("\"appvk\" ,\"failed\",\"\",\"bind failed 1\"", args(RESULT));

        RGAndroidCocosHelper.LoginSNSPF("vk");
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", 7));
        assertEquals("\"appvk\" ,\"success\",\"vk-token-7\",\"\"", args(RESULT));
    }

    @Test
    public void playGamesLoginInfoAchievementsAndRanks() throws Exception {
        assertEquals("ann@example.org", RGAndroidCocosHelper.getPGSID());
        RGAndroidCocosHelper.LoginSNSPF("apppgs");
        assertTrue(args(RESULT).startsWith("\"apppgs\" ,\"success\",\"{\"deviceId\":\"ann@example.org\",\"idt\":\"pgs\",\"name\":\"ann\",\"token\":\"pgs-code-"));
        RGAndroidCocosHelper.getPGSInfo();
        assertTrue(args("js_pgsInfoCallback").startsWith("0,\"{\\\"pgsToken\\\":\\\"pgs-code-"));

        // achievement_type 2 unlocks the achievement, and type 1 adds numSteps to it; the
        // assertions below check both.
        RGAndroidCocosHelper.reportPgsAchievement("{\"achievement_type\":2,\"achievement_id\":\"a1\"}");
        RGAndroidCocosHelper.reportPgsAchievement("{\"achievement_type\":1,\"achievement_id\":\"a2\",\"numSteps\":3}");
        RGAndroidCocosHelper.reportPgsRank("{\"rank_id\":\"r1\",\"score\":900}");
        assertTrue(PlayGames.getAchievementsClient(activity).unlocked.contains("a1"));
        assertEquals(3, (int) PlayGames.getAchievementsClient(activity).steps.get("a2"));
        assertEquals(900L, (long) PlayGames.getLeaderboardsClient(activity).bestScores.get("r1"));

        shadowOf(AccountManager.get(activity)).removeAllAccounts();
        RGAndroidCocosHelper.LoginSNSPF("apppgs");
        // Without a device account, the Play Games login fails under the tag pgs, and getPGSInfo
        // answers code 2.
        assertEquals("\"pgs\" ,\"failed\",\"\",\"login fail : authencation!\"", args(RESULT));
        RGAndroidCocosHelper.getPGSInfo();
        assertEquals("2,\"\",\"getPGSInfo fail : not authencation!\"", args("js_pgsInfoCallback"));
    }

    @Test
    public void firstReportTurnsOnAnalytics() {
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
        assertFalse(FirebaseAnalytics.getInstance(activity).isAnalyticsCollectionEnabled());
        // Analytics are off after launch, and syncing the player's game data turns on both
        // Facebook automatic events and Firebase collection.
        RGAndroidCocosHelper.SyncGameData("10001", "1", "Ann");
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
        assertTrue(FirebaseAnalytics.getInstance(activity).isAnalyticsCollectionEnabled());
    }
}
