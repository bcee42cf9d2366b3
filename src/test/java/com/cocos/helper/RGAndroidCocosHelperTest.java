/*
 * Each test launches the app with AppLauncher, calls RGAndroidCocosHelper's static methods
 * directly, then checks what reached the engine, the activity or the platform services. Scripts
 * sent to the engine collect in Cocos2dxJavascriptJavaBridge.scripts. The scripts() helper drains
 * that list, so calling it with the result ignored discards older scripts. BillingClient.store
 * holds the products, the purchases and the pay behaviour that the payment test replaces.
 */
package com.cocos.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.topwar.gp.R;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge's jobs, called as the game's JS calls them, after the app has started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class RGAndroidCocosHelperTest {
    /**
     * The bridge starts each script with this guard, which calls only when
     * window.AppNativeJSCallback exists; the expected strings add the function call to it.
     */
    private static final String JS = "window.AppNativeJSCallback&&window.AppNativeJSCallback.";
    private ActivityController<? extends Activity> app;
    private Activity activity;

    @Before
    public void start() throws Exception {
        // Resetting both before the launch keeps products, purchases and scripts from carrying
        // over between tests, and makes the launch's own script the first one recorded.
        BillingClient.store = new BillingClient.Store();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        app = AppLauncher.launch();
        activity = app.get();
    }

    /** The scripts that reached the engine since the last look. */
    private static List<String> scripts() {
        // Idling first runs scripts still posted to the main looper, which would otherwise be
        // missed.
        ShadowLooper.idleMainLooper();
        // Copying, then clearing, means each call returns only the scripts sent since the previous
        // call.
        List<String> seen = new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return seen;
    }

    @Test
    public void startUpSetsUpTheSdksAndForwardsTheLifecycle() {
        // The launch sends exactly one script, without the trailing semicolon that the lifecycle
        // callbacks carry.
        assertEquals(asList(JS + "js_onStorePriceRefreshed()"), scripts());
        assertTrue(FirebaseCrashlytics.getInstance().collectionEnabled);
        assertNotNull(RGAndroidCocosHelper.GetAppPushToken());
        assertFalse(RGAndroidCocosHelper.GetDeviceIdCache().isEmpty());

        // ActiveOnShow and ActiveOnHide add no script. The exact list below holds only the hide
        // and show from pause and resume, js_SharePFCallBack("1") from request 6998 with
        // RESULT_OK, and rotation 0 from the configuration change.
        RGAndroidCocosHelper.ActiveOnShow();
        RGAndroidCocosHelper.ActiveOnHide();
        app.pause().resume();
        shadowOf(activity).callOnActivityResult(6998, Activity.RESULT_OK, null);
        app.configurationChange();
        assertEquals(asList(JS + "js_rgOnHideCallback();", JS + "js_rgOnShowCallback();",
                JS + "js_SharePFCallBack(\"1\");", JS + "js_syncOrentation(0);"), scripts());

        // TRIM_MEMORY_RUNNING_LOW is 10 in the platform, and it reaches Crashlytics as the string
        // under memory_level.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("10", FirebaseCrashlytics.getInstance().customKeys.get("memory_level"));
    }

    @Test
    public void deviceIdentityAndAppInfo() throws Exception {
        scripts();
        RGAndroidCocosHelper.GetDeviceID();
        String script = scripts().get(0);
        // Replacing each dot escapes the guard's dots for the regex. The id must be word
        // characters, and the space before the first comma belongs to the expected format.
        assertTrue(script, script.matches(JS.replace(".", "\\.") + "js_rgGetDeviceId\\(\"android\" ,\"\\w+\",\"localDeviceId\"\\);"));
        assertEquals(RGAndroidCocosHelper.GetDeviceIdCache(), RGAndroidCocosHelper.GetRealDeviceID());
        // Build info is a JSON object whose model is Robolectric's "robolectric".
        assertEquals("robolectric", new JSONObject(RGAndroidCocosHelper.GetBuildInfo()).getString("model"));

        assertEquals("1.688.0", RGAndroidCocosHelper.GetVersionName());
        assertEquals("global_googleplay", RGAndroidCocosHelper.GetChannelId());
        assertEquals("googleplay", RGAndroidCocosHelper.GetPlatformSID());
    }

    @Test
    public void probesAndDeviceActions() {
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, RGAndroidCocosHelper.GetScreenWidth());
        // Robolectric's default locale comes back as language and country joined by a hyphen.
        assertEquals("en-US", RGAndroidCocosHelper.GetDeviceLanguage());

        RGAndroidCocosHelper.doVibrate(200);
        RGAndroidCocosHelper.CopyTopasteboard("WB-1234");
        RGAndroidCocosHelper.shareLinkWithSystem("https://example.org/invite", "");
        // Idling runs any of these calls that post to the main thread before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("WB-1234", ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
        // The link goes through a chooser whose wrapped intent carries exactly the link as
        // EXTRA_TEXT; the empty second argument adds nothing to it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.org/invite",
                chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keyboardAndGameFlow() {
        RGAndroidCocosHelper.setChatTextColor("#FFCC00");
        // A "#RRGGBB" colour comes back fully opaque: #FFCC00 reads as 0xFFFFCC00.
        assertEquals(0xFFFFCC00, Cocos2dxEditBox.getInstance().mEditText.getCurrentTextColor());

        scripts();
        RGAndroidCocosHelper.callOnReadyToLogin();
        RGAndroidCocosHelper.callOnEnterGame();
        // The second call checks that repeating the enter-game call sends nothing more.
        RGAndroidCocosHelper.callOnEnterGame();
        RGAndroidCocosHelper.LaunchOver();
        // Ads wait for the player's consent (AdHelperTest): nothing reaches the game.
        assertEquals(asList(), scripts());
        // The first child of the content view keeps 3 children after these calls.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, root.getChildCount());
    }

    @Test
    public void aPhoneThatDialsIsNotFlagged() {
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "com.android.dialer.DialtactsActivity";
        // With an activity that resolves ACTION_DIAL on a tel: URI, HasIllegalDeviceFeature
        // reports false.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:112113")), dialer);

        assertFalse(RGAndroidCocosHelper.HasIllegalDeviceFeature());
    }

    @Test
    public void vkPageOpensInTheVkApp() {
        PackageInfo vk = new PackageInfo();
        vk.packageName = "com.vkontakte.android";
        // With a package of this name installed, the call returns true and opens the page as a
        // deep link into that package.
        shadowOf(activity.getPackageManager()).installPackage(vk);

        assertTrue(RGAndroidCocosHelper.OpenSocialPageWithLag("vkapp", "ru"));
        assertEquals("vkontakte://profile/examplegamerussia", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void simplifiedChineseSharesInSimplifiedChinese() {
        // The share link takes its locale from the default locale, so zh_CN shows up in its text.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        RGAndroidCocosHelper.Share("https://example.org/s?sharetype=a1", "title", "");
        ShadowLooper.idleMainLooper();

        Dialog picker = ShadowDialog.getLatestDialog();
        // Share shows a picker dialog; pressing btn_other starts a chooser whose wrapped send
        // intent holds the text.
        picker.findViewById(R.id.btn_other).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("my_locale=zh_CN&"));
    }

    @Test
    public void notchSizeOfEachSide() {
        Object viewRoot = activity.getWindow().getDecorView().getViewRootImpl();
        // The view root's last insets get a cutout with only a top inset of 80 px, because
        // Insets.of takes left, top, right, bottom.
        ReflectionHelpers.setField(viewRoot, "mLastWindowInsets", new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null)).build());

        // Side 0 reads that top inset; side 2 reads a side whose inset is 0.
        assertEquals(80, RGAndroidCocosHelper.GetNotchSize(0));
        assertEquals(0, RGAndroidCocosHelper.GetNotchSize(2));
    }

    @Test
    public void payByProductIdBuysTheProductAndReportsThePurchase() throws Exception {
        // This store completes every pay call as PURCHASED, so the flow goes straight to a
        // successful purchase.
        BillingClient.store = new BillingClient.Store() {
            @Override
            public int pay(Activity activity, ProductDetails product) {
                return Purchase.PurchaseState.PURCHASED;
            }
        };
        // 6_990_000 is the $6.99 price in micros: 6.99 × 1,000,000.
        BillingClient.store.products.put("com.topwar.gift.product_7", new ProductDetails("com.topwar.gift.product_7",
                BillingClient.ProductType.INAPP, new ProductDetails.OneTimePurchaseOfferDetails("$6.99", 6_990_000, "USD")));
        // Player data is synced before paying, and scripts() then discards anything the sync sent.
        RGAndroidCocosHelper.SyncGameData("10001", "1", "Commander");
        scripts();

        RGAndroidCocosHelper.PayByProductId("guid-1", "player-1", "user-1", 7, "env", "7", "com.topwar.gift.product_7");

        // The callback passes a JSON string inside a JS string, so its quotes arrive escaped, and
        // it begins with result 1.
        assertTrue(scripts().get(0).startsWith(JS + "js_PayCallBack(\"{\\\"result\\\":1,"));
        assertEquals(asList("com.topwar.gift.product_7"), BillingClient.store.owned.get(0).getProducts());
        // The analytics purchase event carries the third argument, user-1, as transaction_id.
        assertTrue(FirebaseAnalytics.getInstance(activity).events.stream().anyMatch(e -> e.first.equals("purchase")
                && "user-1".equals(e.second.getString("transaction_id"))));
    }
}
