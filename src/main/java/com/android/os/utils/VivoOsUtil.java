/*
 * Detects a Vivo notch by calling a system feature-check method through reflection. It reports a
 * fixed notch size in dp, converted to pixels for the current screen density.
 */
package com.android.os.utils;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

class VivoOsUtil {
    private static String LogTag = "vivoOsUtils";

    private static final int NOTCH_IN_SCREEN_VIVO  = 0x00000020;//是否有凹槽
    private static final int ROUNDED_IN_SCREEN_VIVO= 0x00000008;//是否有圆角

    /**
     * 通过 android.util.FtFeature 判断是否有凹槽
     */
    static boolean hasNotchInScreen(Context context) {
        try {
            ClassLoader loader = context.getClassLoader() ;
            Class FtFeature = loader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The reflected method is static, so the class object passed as receiver is ignored.
            // The result is compared as text, so only a value printing as true, in any letter
            // case, counts as a notch.
            Object obj = get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
            Log.i(LogTag, "obj : " + obj.toString());
            if(obj != null)
            {
                return obj.toString().toUpperCase().equals("TRUE");
            }
        } catch (ClassNotFoundException e) {
            Log.e(LogTag, "hasNotchInScreen ClassNotFoundException");
        }catch (NoSuchMethodException e) {
            Log.e(LogTag, "hasNotchInScreen NoSuchMethodException");
        }catch (Exception e) {
            Log.e(LogTag, "hasNotchInScreen Exception");
        }catch (Throwable e) {
        }
        // Every caught failure, from a missing class to any Throwable, ends here as no notch.
        return false;
    }
    /**
     * 有凹槽时返回固定的宽高：100dp x 27dp
     */
    static int[] getNotchSize(Context context) {
        if(hasNotchInScreen(context)) {
            int[] notchSize = new int[2];
            // The size is a constant 100 x 27 dp, not a value read from the device.
            notchSize[0] = dip2px(context, 100);
            notchSize[1] = dip2px(context, 27);
            Log.d(LogTag, "NotchSize "+notchSize[0] + " " + notchSize[1]);
            return notchSize;
        }
        else{
            return new int[] { 0, 0 };
        }
    }

    /**
     * dp转px
     */
    static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. With density 2.75, 100 dp gives
        // 275.5 and becomes 275, and 27 dp gives 74.75 and becomes 74.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * 未实现，始终返回 false
     */
    static boolean isNotchSwitchOpen (Context curContext)
    {
        return false;
    }

}
