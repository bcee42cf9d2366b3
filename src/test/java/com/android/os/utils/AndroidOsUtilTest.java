/*
 * Robolectric tests of AndroidOsUtil.getNotchSize, which returns a two-element array. A plain
 * device gives {0, 0}. With the vendor properties set, the second element equals the status bar
 * height.
 */
package com.android.os.utils;

import android.app.Activity;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AndroidOsUtilTest {
    @Test
    public void plainDeviceReadsTheWindowCutout() throws Exception {
        Activity activity = AppLauncher.launch().get();

        assertArrayEquals(new int[]{0, 0}, AndroidOsUtil.getNotchSize(activity, activity.getWindow(), 1));
    }

    @Test
    public void miuiDeviceTakesTheVendorPath() throws Exception {
        Activity activity = AppLauncher.launch().get();
        // The properties are overridden after launch, so this test relies on getNotchSize reading
        // them at call time.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        ShadowSystemProperties.override("ro.miui.notch", "1");
        int statusBar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));

        // A positive height keeps this case from matching the {0, 0} result of a plain device.
        assertTrue(statusBar > 0);
        assertArrayEquals(new int[]{0, statusBar}, AndroidOsUtil.getNotchSize(activity, activity.getWindow(), 1));
    }
}
