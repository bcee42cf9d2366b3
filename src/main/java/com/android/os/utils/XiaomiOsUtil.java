/*
 * Answers Xiaomi notch questions from two sources. A global setting tells whether the notch is
 * blacked out, and a system property read by reflection tells whether the device has a notch at
 * all. getNotchSize calls hasNotchInScreen first and only then looks up dimension resources, so
 * any failure in the property read makes the size {0,0}.
 */
package com.android.os.utils;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

class XiaomiOsUtil {
    private static String LogTag = "xiaomiOsUtills";

    //判断是否打开全面屏开关
    static boolean isNotchSwitchOpen(Context curContext)
    {
        // A missing setting falls back to 0, so only an explicit value of 1 counts as open.
        return Settings.Global.getInt(curContext.getContentResolver(), "force_black", 0) == 1;
    }

    static int[]  getNotchSize(Context curContext)
    {
        // The array starts as {0,0} and each slot is filled only if its resource exists, so a
        // missing dimension leaves that slot at 0.
        int[] curNotchSize = new int[]{0, 0};
        if (hasNotchInScreen(curContext))
        {
            int resourceId = curContext.getResources().getIdentifier("notch_width", "dimen", "android");
            if (resourceId > 0) {
                 curNotchSize[0] = curContext.getResources().getDimensionPixelSize(resourceId);
            }

            // The height comes from the status bar height, not from a notch-specific dimension.
            resourceId = curContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                curNotchSize[1] = curContext.getResources().getDimensionPixelSize(resourceId);
            }

            //输出宽度和高度
            Log.d(LogTag, "NotchSize "+curNotchSize[0] + " " + curNotchSize[1]);
            return  curNotchSize;
        }
        else
        {
            //没有全面屏幕
            Log.d(LogTag, "Not Notch Device");
            return curNotchSize;
        }
    }

    /**
     * 判断小米是否有刘海
     */
    static  boolean hasNotchInScreen(Context curContext)
    {
        boolean curResult = false;
        try {
            ClassLoader loader = curContext.getClassLoader() ;
            Class systemPro = loader.loadClass("android.os.SystemProperties");

            //第一个参数是类名，第二个参数是函数名，后面的参数是写函数的参数的类型，返回值为该函数
            Method getInt = systemPro.getMethod("getInt", new Class[]{String.class, int.class});
            //第一个参数为上面获取到的 class，即获取 SystemProperties 类里面的函数，后面的参数为实参
            Object invoke = getInt.invoke(systemPro,new Object[]{"ro.miui.notch", 0});
            // The property defaults to 0, so only a device that sets it to 1 is reported as
            // notched. Any reflection failure leaves the result false.
            curResult = (Integer) invoke ==1;
            Log.d(LogTag, "curResult:" + curResult);
        } catch (ClassNotFoundException e) {
            Log.e(LogTag, "error hasNotchInScreen_Xiaomi ClassNotFoundException");
        }catch (NoSuchMethodException e) {
            Log.e(LogTag, "error hasNotchInScreen_Xiaomi NoSuchMethodException");
        }catch (Exception e) {
            Log.e(LogTag, "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        }catch (Throwable e) {
        }
        return curResult;
    }
}
