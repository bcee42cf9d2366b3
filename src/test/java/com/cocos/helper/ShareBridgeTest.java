/*
 * Drives the share, invite and social-page bridge calls through Robolectric. A picker dialog
 * button is pressed, and the activity the app then starts is checked by its action. That activity
 * is answered with a made-up result, and the scripts sent back to the game are read off the bridge
 * list. Each test starts from a new launched activity with Facebook and VK logged out and the list
 * emptied, so logins or callbacks from earlier tests don't leak in. press, answer and scripts all
 * idle the main looper, so queued work runs before anything is checked.
 */
package com.cocos.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.topwar.gp.R;
import com.util.permission.ShadowFileImageDecoder;
import com.velvatro.helper.PlatformHelper;
import com.vk.api.sdk.VK;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share, invite and community-page jobs, called as the game's JS calls them; SDK answers come back through onActivityResult. */
@RunWith(RobolectricTestRunner.class)
public class ShareBridgeTest {
    /**
     * Prefix that every callback to the game carries. ZERO is the share result sent on a cancel,
     * and ONE is the result sent on success.
     */
    private static final String JS = "window.AppNativeJSCallback&&window.AppNativeJSCallback.";
    private static final String ZERO = JS + "js_SharePFCallBack(\"0\");", ONE = JS + "js_SharePFCallBack(\"1\");";
    /**
     * The sharetype value a1 comes back as the id parameter of the Facebook share URL in the first
     * test.
     */
    private static final String LINK = "https://example.org/invite?sharetype=a1";
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = AppLauncher.launch().get();
        // With both SDKs logged out, each platform share begins with a login activity. Calling
        // scripts() here throws away what the launch and the logouts sent.
        LoginManager.getInstance().logOut();
        VK.logout();
        scripts();
    }

    /** The scripts since the last look, less the head-picture news that each Facebook login brings. */
    private static List<String> scripts() {
        ShadowLooper.idleMainLooper();
        // The list is copied and then cleared, so the next call sees only scripts sent after this
        // one.
        List<String> seen = new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        seen.removeIf(s -> s.contains("js_syncFacebookHeadInfo"));
        return seen;
    }

    private static void press(int button) {
        // The latest dialog is the picker opened by the last Share or PFShare call. Idling after
        // the click lets the chosen platform's flow start.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The activity the app started last answers, as that SDK's activity does. */
    private Intent answer(String action, int resultCode, Intent data) {
        // getNextStartedActivity takes the oldest started intent not yet looked at, so answers
        // must come in the order the app starts activities.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, started.getAction());
        shadowOf(activity).receiveResult(started, resultCode, data);
        ShadowLooper.idleMainLooper();
        return started;
    }

    private String picture() throws Exception {
        // A real 40x30 JPEG file, so code that reads the path finds an actual image.
        File file = new File(activity.getCacheDir(), "victory.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void facebookLinkShareLogsInThenShares() {
        // Only appfb counts as a share platform here; twitter gives false.
        assertTrue(RGAndroidCocosHelper.CanPFShare("appfb"));
        assertFalse(RGAndroidCocosHelper.CanPFShare("twitter"));
        RGAndroidCocosHelper.PFShare("appfb", LINK, "Join", "");
        press(R.id.btn_facebook);
        // Facebook was logged out in start(), so the login activity comes first. The share
        // activity starts only after the login's OK.
        answer("com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("user_id", "42"));
        Intent share = answer("com.facebook.SHARE", Activity.RESULT_OK, new Intent().putExtra("post_id", "42_7"));

        String url = share.getStringExtra("url");
        // The shared URL is a share-API link built as follows: the sharetype value a1 as id, a
        // locale, the original link URI-encoded, and the canUrl tag fb_onelink.
        assertTrue(url, url.startsWith("https://share-api.example/opengraph_n.php?id=a1&my_locale="));
        assertTrue(url, url.endsWith("&url=" + Uri.encode(LINK) + "&canUrl=fb_onelink"));
        // Only the platform answers; the picker it closed reports nothing.
        assertEquals(asList(ONE), scripts());
    }

    @Test
    public void twitterShareCanceledAndPickerCanceledReportZero() {
        RGAndroidCocosHelper.Share(LINK, "Join", "");
        // Cancelling the picker itself already reports 0.
        press(R.id.btn_cancel);
        assertEquals(asList(ZERO), scripts());

        RGAndroidCocosHelper.Share(LINK, "Join", "");
        press(R.id.btn_twitter);
        // The tweet opens as an ACTION_VIEW intent. A canceled answer still reports 0.
        Uri tweet = answer(Intent.ACTION_VIEW, Activity.RESULT_CANCELED, null).getData();
        // The tweet text is the app name, a dash, then the title passed to Share.
        assertEquals(activity.getString(R.string.app_name) + "-Join", tweet.getQueryParameter("text"));
        assertTrue(tweet.getQueryParameter("url").endsWith("&canUrl=tw_onelink"));
        assertEquals(asList(ZERO), scripts());
    }

    @Test
    public void vkShareLogsInOnceThenPostsToTheWall() throws Exception {
        RGAndroidCocosHelper.Share(LINK, "Join", "");
        press(R.id.btn_vk);
        // The VK login answers OK with user id 77.
        answer("com.vk.api.sdk.AUTH", Activity.RESULT_OK, new Intent().putExtra("user_id", 77));
        // The post answers from another thread.
        assertTrue(AppLauncher.await(() -> Cocos2dxJavascriptJavaBridge.scripts.size() == 1));
        assertEquals(asList(ONE), scripts());
        // The VK uid is kept in the WB_CACHE preferences under WB_VK_UID.
        assertEquals(77, activity.getSharedPreferences("WB_CACHE", 0).getInt("WB_VK_UID", 0));

        RGAndroidCocosHelper.Share(LINK, "Join", "");
        press(R.id.btn_vk);
        // With the login stored, the second share starts no auth activity and posts at once.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppLauncher.await(() -> Cocos2dxJavascriptJavaBridge.scripts.size() == 1));
        assertEquals(asList(ONE), scripts());
    }

    @Test
    public void fb20PostsThePictureAndOpensItWithoutACallback() throws Exception {
        // With sharetype=fb20 and a picture path, no picker is pressed; only the Facebook login is
        // answered.
        RGAndroidCocosHelper.PFShare("appfb", "https://example.org/invite?sharetype=fb20", "Victory", picture());
        answer("com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("user_id", "42"));

        // After login the app opens a media-asset web link and sends the game no callback.
        String opened = shadowOf(activity).getNextStartedActivity().getDataString();
        assertTrue(opened, opened.startsWith("http://fb.gg/me/media_asset/"));
        assertEquals(asList(), scripts());
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void imageShareSavesTheGivenPicture() throws Exception {
        String picture = picture();
        // Write permission is granted up front, so the save goes ahead without the permission
        // dialogs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(RGAndroidCocosHelper.CanShareImageSNS());
        RGAndroidCocosHelper.ShareImageSNS("appfb", picture, "item-1");
        press(R.id.btn_save);
        // The path handed to the media scanner is the given picture file itself.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture));
    }

    @Test
    public void gameRequestReportsTheIdCancelOrFailure() {
        // The dialog is made once per process; each test has a new activity.
        ReflectionHelpers.setField(PlatformHelper.getInstance(), "requestDialog", null);
        // There are three requests, each with one answer. A request_id is reported as it is, a
        // cancel as "cancel", and an OK carrying an error extra as "fail".
        RGAndroidCocosHelper.doFBAppRequest();
        answer("com.facebook.GAME_REQUEST", Activity.RESULT_OK, new Intent().putExtra("request_id", "req-9"));
        RGAndroidCocosHelper.doFBAppRequest();
        answer("com.facebook.GAME_REQUEST", Activity.RESULT_CANCELED, null);
        RGAndroidCocosHelper.doFBAppRequest();
        answer("com.facebook.GAME_REQUEST", Activity.RESULT_OK, new Intent().putExtra("error", "offline"));
        assertEquals(asList(JS + "js_appRequestCallBack(\"req-9\");", JS + "js_appRequestCallBack(\"cancel\");",
                JS + "js_appRequestCallBack(\"fail\");"), scripts());
    }

    @Test
    public void pagesOpenInTheAppElseOnTheWeb() {
        // Without the Facebook app, OpenSocialPage returns false and starts nothing. The
        // language-aware variant falls back to a web page per language: de gives the German
        // Facebook page, and vkapp with ru gives the Russian VK page.
        assertFalse(RGAndroidCocosHelper.OpenSocialPage("facebook"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(RGAndroidCocosHelper.OpenSocialPageWithLag("facebook", "de"));
        assertEquals("https://www.facebook.com/Example-Game-Germany-100000000000004/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(RGAndroidCocosHelper.OpenSocialPageWithLag("vkapp", "ru"));
        assertEquals("https://vk.com/examplegamerussia", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        assertTrue(RGAndroidCocosHelper.OpenSocialPage("facebook"));
        assertEquals("fb://page/100000000000001", shadowOf(activity).getNextStartedActivity().getDataString());

        // InviteFriends opens a friend-finder link that ends in the app id; the language argument
        // doesn't appear in it.
        RGAndroidCocosHelper.InviteFriends("en");
        assertEquals("https://fb.gg/me/friendfinder/YOUR_FB_APP_ID", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
