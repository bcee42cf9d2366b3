package com.android.os.utils;

import android.content.Context;
import android.util.Log;

/**
 * ColorOS notch helpers: the ROM declares a system feature for the notch, whose size it fixes.
 */
class OppoOsUtil {
    private static String LogTag = "oppoOsUtils";

    /**
     * 有凹槽时返回固定的宽高：324px x 80px
     */
    static int[] getNotchSize(Context context) {
        if (hasNotchInScreen(context)) {
            Log.d(LogTag, "NotchSize 324 80");
            return new int[]{324, 80};
        }
        return new int[]{0, 0};
    }

    static boolean hasNotchInScreen(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e(LogTag, "hasNotchInScreen Exception");
        }
        return false;
    }

    /**
     * 未实现，始终返回 false
     */
    static boolean isNotchSwitchOpen(Context curContext) {
        return false;
    }
}
