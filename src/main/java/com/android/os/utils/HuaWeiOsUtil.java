package com.android.os.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * EMUI notch helpers, through the vendor's com.huawei.android.util.HwNotchSizeUtil. Any reflection
 * failure, as on other ROMs, reports no notch.
 */
class HuaWeiOsUtil {
    private static String LogTag = "huaweiOsUtils";

    /**
     * The "hide notch" setting: only the value 1 counts as open. A missing key reads as 0.
     */
    static boolean isNotchSwitchOpen(Context curContext) {
        return Settings.Secure.getInt(curContext.getContentResolver(), "display_notch_status", 0) == 1;
    }

    static boolean hasNotchInScreen(Context context) {
        try {
            Object obj = notchUtil(context, "hasNotchInScreen");
            return obj instanceof Boolean && (Boolean) obj;
        } catch (Throwable e) {
            Log.e(LogTag, "hasNotchInScreen " + e);
        }
        return false;
    }

    /**
     * Returns {width, height} in px as the vendor gives them; {0, 0} when not available.
     */
    static int[] getNotchSize(Context context) {
        try {
            Object obj = notchUtil(context, "getNotchSize");
            if (obj instanceof int[] && ((int[]) obj).length == 2) {
                return (int[]) obj;
            }
        } catch (Throwable e) {
            Log.e(LogTag, "getNotchSize " + e);
        }
        return new int[]{0, 0};
    }

    private static Object notchUtil(Context context, String method) throws Exception {
        Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
        Method get = util.getMethod(method);
        return get.invoke(util);
    }
}
