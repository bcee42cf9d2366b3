package net.garrimex.utils;

import android.app.Activity;
import android.os.Build;

public class LargeScreenOrientationCompat {
    /** From Android 16 (API 36) on, screens of 600dp and more ignore an app's orientation lock. */
    public static boolean ignoresOrientationRestrictions(Activity activity) {
        return Build.VERSION.SDK_INT >= 36
                && activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
