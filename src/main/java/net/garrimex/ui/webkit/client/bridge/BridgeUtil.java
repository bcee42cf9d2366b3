/*
 * Builds JSON payloads for a WebView page and writes or removes them in its localStorage.
 * getFAQContentData reads the current static values of GarriMexThemeConfig, AppConstants,
 * UserProfile and TicketStatusTracker into a new object with a "locale" member of display strings
 * and a "config" member of app, user and feature settings. saveToLocalStorage wraps an
 * authentication map, fixed SDK fields and any caller keys into one object and stores it under
 * 'GarriMexSDKStorage' by running JavaScript. clearLocalStorage removes that same key, so the two
 * methods must keep using the same key name.
 */
package net.garrimex.ui.webkit.client.bridge;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Iterator;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.common.AppConstants;
import net.garrimex.common.UserProfile;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.data.logic.cs.TicketStatusTracker;
import net.garrimex.utils.ResResolver;

import org.json.JSONObject;

/**
 * Builds the payloads handed to the FAQ web page: FAQ content (locale + config)
 * and the SDK data stored in the page's local storage.
 */
public class BridgeUtil {

    /**
     * Each call builds new objects from the static config as it is at that moment, so a result
     * built earlier does not pick up values set later.
     */
    public static JSONObject getFAQContentData(Bundle argsBundle) {
        // Localized strings shown by the web page.
        JSONObject locale = JsonHelper.getJsonObject();
        JsonHelper.put(locale, "garrimex_positive_feedback",
                GarriMexThemeConfig.OptionLimits.positiveFeedback);
        JsonHelper.put(locale, "garrimex_negative_feedback",
                GarriMexThemeConfig.OptionLimits.negativeFeedback);
        JsonHelper.put(locale, "garrimex_contact_us", GarriMexThemeConfig.FaqConfig.contactUsLabel);
        JsonHelper.put(locale, "garrimex_search_placeholder", GarriMexThemeConfig.FaqConfig.searchPlaceholder);
        JsonHelper.put(locale, "garrimex_yes", ResResolver.getString("garrimex_yes"));
        JsonHelper.put(locale, "garrimex_no", ResResolver.getString("garrimex_no"));
        JsonHelper.put(locale, "garrimex_faq_search_empty",
                ResResolver.getString("garrimex_faq_search_empty"));
        JsonHelper.put(locale, "garrimex_faq_feedback_suggest",
                ResResolver.getString("garrimex_faq_feedback_suggest"));
        JsonHelper.put(locale, "garrimex_faq_feedback",
                ResResolver.getString("garrimex_faq_feedback"));
        JsonHelper.put(locale, "garrimex_enter_content",
                ResResolver.getString("garrimex_enter_content"));
        JsonHelper.put(locale, "garrimex_related_articles",
                ResResolver.getString("garrimex_related_articles"));
        JsonHelper.put(locale, "garrimex_helpful_article",
                ResResolver.getString("garrimex_helpful_article"));
        JsonHelper.put(locale, "garrimex_more_help",
                ResResolver.getString("garrimex_more_help"));

        // App, user and FAQ feature settings.
        JSONObject config = JsonHelper.getJsonObject();
        JsonHelper.put(config, "appId", AppConstants.appId);
        JsonHelper.put(config, "language", AppConstants.language);
        JsonHelper.put(config, "userId", UserProfile.userId);
        JsonHelper.put(config, "username", UserProfile.username);
        JsonHelper.put(config, "enableFaqEvaluation", GarriMexThemeConfig.OptionLimits.enableFaqEvaluation);
        JsonHelper.put(config, "enableFaqSuggestion", GarriMexThemeConfig.OptionLimits.enableFaqSuggestion);
        JsonHelper.put(config, "enableFaqIcon", GarriMexThemeConfig.FaqConfig.enableFaqIcon);
        // With a null bundle "faqEntrances" is left out of config entirely; with a bundle that
        // lacks "faq_support_moment" it is present as the empty string.
        if (null != argsBundle) {
            JsonHelper.put(config, "faqEntrances", argsBundle.getString("faq_support_moment", ""));
        }
        // True when either flag is set; for example, no unread messages but an active ticket still
        // gives true.
        JsonHelper.put(config, "ticketActiveOrUnread",
                TicketStatusTracker.hasUnreadMsg || TicketStatusTracker.isTicketActive);

        JSONObject resultJson = JsonHelper.getJsonObject();
        JsonHelper.put(resultJson, "locale", locale);
        JsonHelper.put(resultJson, "config", config);
        return resultJson;
    }

    /**
     * Does nothing for a null WebView. Otherwise it writes one JSON value under
     * 'GarriMexSDKStorage', replacing whatever was stored there before.
     */
    public static void saveToLocalStorage(WebView webView, JSONObject data) {
        if (null != webView) {
            JSONObject map = JsonHelper.getJsonObject();
            // The inner map gets its two entries only when a token is present; with a null or
            // empty token, "authentication" is still written, as an empty object.
            if (!TextUtils.isEmpty(UserProfile.authToken)) {
                JsonHelper.put(map, "authentication", String.format("Bearer %s", UserProfile.authToken));
                JsonHelper.put(map, "X-AV", "1.0");
            }
            JSONObject finalJson = JsonHelper.getJsonObject();
            JsonHelper.put(finalJson, "authentication", map);
            JsonHelper.put(finalJson, "sdkVersion", "6.0.8");
            JsonHelper.put(finalJson, "noe", AppConstants.noe);
            // Caller keys are put into the same object after the fixed fields, so a key with the
            // same name as a fixed field is written last; a null data object adds nothing.
            if (null != data) {
                for (Iterator<String> iterator = data.keys(); iterator.hasNext();) {
                    String key = iterator.next();
                    JsonHelper.put(finalJson, key, data.opt(key));
                }
            }
            // The JSON text is spliced into the script as a JavaScript object literal, and
            // JSON.stringify turns it back into a string for setItem; the null callback discards
            // the script's result. Like other WebView calls, this must run on the WebView's
            // thread.
            webView.evaluateJavascript(
                    "window.localStorage.setItem('GarriMexSDKStorage', JSON.stringify(" + finalJson + "));",
                    null
            );
        }
    }

    /**
     * Removes only the entry written by saveToLocalStorage and does nothing for a null WebView.
     */
    public static void clearLocalStorage(WebView webView) {
        if (null != webView) {
            webView.evaluateJavascript("window.localStorage.removeItem('GarriMexSDKStorage');", null);
        }
    }
}
