/*
 * Checks what BridgeUtil hands to the FAQ web page. getFAQContentData returns JSON with locale
 * strings and a config built from static AppConstants, UserProfile and TicketStatusTracker fields
 * plus an optional Bundle. saveToLocalStorage evaluates a script that stores JSON under the key
 * GarriMexSDKStorage. The static fields are set before either call because both read them.
 */
package net.garrimex.ui.webkit.client.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.garrimex.common.AppConstants;
import net.garrimex.common.UserProfile;
import net.garrimex.config.GarriMexContext;
import net.garrimex.data.logic.cs.TicketStatusTracker;

import org.cocos2dx.javascript.AppLauncher;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The payloads handed to the FAQ web page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeUtilTest {

    @Test
    public void faqPagePayloadAndLocalStorageScript() throws Exception {
        Activity activity = AppLauncher.launch().get();
        GarriMexContext.getInstance().init(activity);
        AppConstants.appId = "app-1";
        AppConstants.language = "en";
        AppConstants.noe = "n1";
        UserProfile.userId = "u-42";
        UserProfile.authToken = "abc";
        // An active ticket is expected to make config.ticketActiveOrUnread true.
        TicketStatusTracker.isTicketActive = true;
        Bundle args = new Bundle();
        // The Bundle's faq_support_moment value is expected as config.faqEntrances.
        args.putString("faq_support_moment", "home");

        JSONObject data = BridgeUtil.getFAQContentData(args);
        JSONObject config = data.getJSONObject("config");
        assertEquals("Yes", data.getJSONObject("locale").getString("garrimex_yes"));
        assertEquals("Need more help?", data.getJSONObject("locale").getString("garrimex_more_help"));
        // The one user id that showElva fills reaches the page.
        assertEquals("u-42", config.getString("userId"));
        assertEquals("home", config.getString("faqEntrances"));
        assertTrue(config.getBoolean("ticketActiveOrUnread"));
        // A null Bundle is accepted and leaves faqEntrances out of the config.
        assertFalse(BridgeUtil.getFAQContentData(null).getJSONObject("config").has("faqEntrances"));

        WebView webView = new WebView(activity);
        BridgeUtil.saveToLocalStorage(webView, new JSONObject().put("sdkVersion", "7"));
        // Robolectric's WebView shadow keeps the last script passed for evaluation.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window.localStorage.setItem('GarriMexSDKStorage', JSON.stringify(";
        assertTrue(script, script.startsWith(prefix));
        // The prefix opens two parentheses, so the last three characters, "));", are cut off to
        // leave only the JSON.
        JSONObject stored = new JSONObject(script.substring(prefix.length(), script.length() - 3));
        // The token set above comes back prefixed "Bearer "; sdkVersion is passed in, and noe
        // comes from AppConstants.
        assertEquals("Bearer abc", stored.getJSONObject("authentication").getString("authentication"));
        assertEquals("7", stored.getString("sdkVersion"));
        assertEquals("n1", stored.getString("noe"));
    }
}
