/*
 * Checks that asking for the user's age signals answers the game's JavaScript through
 * js_checkAgeSignalCallback. The first request runs with no Play Store package installed and must
 * report an error with retCode -2. The test then installs a package named com.android.vending and
 * loads an access status and a signals result into AgeSignalsManager's static fields. The same
 * request must then succeed and carry each field of that result. awaitResult reads one callback at
 * a time, so the two requests are checked in order.
 */
package com.velvatro.ageSignal;

import android.content.pm.PackageInfo;

import com.MelraTix.MelraTixHelper;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsResult;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgeSignalHelperTest {
    private static final String CALLBACK = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_checkAgeSignalCallback(";

    /** The JSON that the next js_checkAgeSignalCallback carries. */
    private static JSONObject awaitResult() throws Exception {
        // Waits until the bridge has queued a script, then takes the oldest one so the next call
        // sees only later scripts.
        assertTrue(AppLauncher.await(() -> !Cocos2dxJavascriptJavaBridge.scripts.isEmpty()));
        String script = Cocos2dxJavascriptJavaBridge.scripts.remove(0);
        assertTrue(script, script.startsWith(CALLBACK) && script.endsWith(");"));
        String json = new JSONArray("[" + script.substring(CALLBACK.length(), script.length() - 2) + "]").getString(0);
        return new JSONObject(json);
    }

    @Test
    public void errorWithoutPlayStoreThenTheUsersSignals() throws Exception {
        AppLauncher.launch();
        Cocos2dxJavascriptJavaBridge.scripts.clear();

        AgeSignalHelper.getInstance().checkAgeSignals(MelraTixHelper.getContext());
        JSONObject error = awaitResult();
        assertEquals("error", error.getString("ret"));
        // -2 is the code the helper answers with when the Play Store package is absent.
        assertEquals(-2, error.getInt("retCode"));

        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(MelraTixHelper.getContext().getPackageManager()).installPackage(playStore);
        AgeSignalsManager.accessStatus = 1;
        // The result holds install id install-1, ages 13 to 15, an approval time of 1000 ms since
        // the epoch, then 2 and 1. The assertions below expect retCode 2, declaration TIER_B and
        // significantChangeStatus 1 for these values.
        AgeSignalsManager.signals = new AgeSignalsResult("install-1", 13, 15, new Date(1000L), 2, 1);
        try {
            AgeSignalHelper.getInstance().checkAgeSignals(MelraTixHelper.getContext());
            JSONObject ok = awaitResult();
            assertEquals("success", ok.getString("ret"));
            assertEquals(2, ok.getInt("retCode"));
            assertEquals("install-1", ok.getString("installId"));
            assertEquals(13, ok.getInt("lowerAge"));
            assertEquals(15, ok.getInt("upperAge"));
            assertEquals(1000L, ok.getLong("mostRecentApprovalTime"));
            assertEquals("TIER_B", ok.getString("declaration"));
            assertEquals(1, ok.getInt("significantChangeStatus"));
        } finally {
            // The fields are static, so they are reset even when an assertion fails; otherwise
            // later tests in the same JVM would still see these signals.
            AgeSignalsManager.accessStatus = null;
            AgeSignalsManager.signals = null;
        }
    }
}
