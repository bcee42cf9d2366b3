/*
 * Detects a Meizu notch by reading a static flag from a system class through reflection and, if
 * the flag is set, reads the notch size from system dimension resources. getNotchSize runs the
 * flag check first, so a device without that class reports {0,0}.
 */
package com.android.os.utils;

import android.content.Context;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Field;

public class MeizuOsUtil {
    private static String LogTag = "oppoOsUtils";

    /**
     * 通过 flyme.config.FlymeFeature.IS_FRINGE_DEVICE 判断是否有刘海屏
     */
    static boolean hasNotchInScreen(Context context) {
        try {
            Class flymeFeature = Class.forName("flyme.config.FlymeFeature");
            Field isFringeDevice = flymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            // The field is static, so get receives null. Any failure, including a missing class on
            // other ROMs, is logged and treated as no notch.
            return (boolean) isFringeDevice.get(null);
        }catch (Exception e)
        {
            Log.e("ERROR", e.toString());
        }
        return  false;
    }

    /**
     * 返回刘海的宽度和高度（fringe_width, fringe_height）
     */
    static int[] getNotchSize(Context context, Window window) {
        if(hasNotchInScreen(context))
        {
            int notchH = 0;
            // A resource id of 0 means the dimension is not defined. That slot then stays 0
            // instead of causing a lookup failure.
            int hId = window.getContext().getResources().getIdentifier("fringe_height", "dimen", "android");
            if (hId > 0) {
                notchH = window.getContext().getResources().getDimensionPixelSize(hId);
            }

            int notchW = 0;
            int wId = window.getContext().getResources().getIdentifier("fringe_width", "dimen", "android");
            if (wId > 0) {
                notchW = window.getContext().getResources().getDimensionPixelSize(wId);
            }
            return new int[]{notchW, notchH};
        }
        return new int[]{0,0};
    }


    /**
     * 未实现，始终返回 false
     */
    static boolean isNotchSwitchOpen (Context curContext)
    {
        return false;
    }

}
