/*
 * Answers notch questions for the current device by first classifying its ROM with the Rom checks,
 * then either delegating to a per-vendor helper or, for an unrecognised ROM, reading the window's
 * DisplayCutout. The classification is redone on every call and nothing is cached. On the cutout
 * path, notchSide picks an edge (1 top, 2 bottom, 3 left, 4 right). A side outside that range, or
 * a system below Android P, yields -1 markers, while a missing cutout yields zero. The vendor
 * branches ignore notchSide.
 */
package com.android.os.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Window;

import com.util.Rom;

/**
 * 判断手机类型，调用手机相关的方法
 */

public class AndroidOsUtil {
    private static String LogTag = "AndroidOsUtil";

    //---------是否开启了刘海屏---------------
    public static boolean isNotchSwitchOpen(Context curContext) {
        // Unrecognised ROMs always report the switch as closed, with no cutout fallback in this
        // method.
        AndroidPhoneType curType = GetAndroidPhoneType();
        switch (curType) {
            case HuaWei:
                return HuaWeiOsUtil.isNotchSwitchOpen(curContext);
            case XiaoMi:
                return XiaomiOsUtil.isNotchSwitchOpen(curContext);
            case OPPO:
                return OppoOsUtil.isNotchSwitchOpen(curContext);
            case VIVO:
                return VivoOsUtil.isNotchSwitchOpen(curContext);
            case Flyme:
                return MeizuOsUtil.isNotchSwitchOpen(curContext);
            case Samsung:
                return SamsungOsUtil.isNotchSwitchOpen(curContext);
            default:
                return false;
        }
    }


    //---------是否在刘海屏---------------
    public static  int notchInScreenState(Context curContext, Window curWindow, int notchSide)
    {
        // Returns 1 for a notch, 0 for none and -1 when the answer is unknown, which covers an
        // unsupported notchSide and a pre-P system on an unrecognised ROM.
        Log.i(LogTag, "curContext:" + curContext);
        AndroidPhoneType curType = GetAndroidPhoneType();
        switch (curType){
            case HuaWei:
                // The vendor helpers answer for the whole screen, so notchSide has no effect in
                // these branches.
                return HuaWeiOsUtil.hasNotchInScreen(curContext)? 1: 0;
            case XiaoMi:
                return XiaomiOsUtil.hasNotchInScreen(curContext)? 1: 0;
            case OPPO:
                return OppoOsUtil.hasNotchInScreen(curContext)? 1: 0;
            case VIVO:
                return VivoOsUtil.hasNotchInScreen(curContext)? 1: 0;
            case Flyme:
                return MeizuOsUtil.hasNotchInScreen(curContext)? 1: 0;
            case Samsung:
                return SamsungOsUtil.hasNotchInScreen(curContext, curWindow)? 1: 0;
            default:
                // DisplayCutout exists only from API 28, so older systems on unrecognised ROMs
                // fall through to -1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    // The decor view must already be attached, because getRootWindowInsets returns
                    // null before attachment. A null cutout means the display reports no cutout.
                    DisplayCutout displayCutout = curWindow.getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null)
                    {
                        if(notchSide == 1)
                        {
                            // A positive safe inset on the chosen edge counts as a notch. For
                            // example, notchSide 1 with a top inset of 80 px gives 1.
                            return displayCutout.getSafeInsetTop() > 0 ? 1 : 0;
                        }
                        else if (notchSide == 2)
                        {

                            return displayCutout.getSafeInsetBottom() > 0 ? 1 : 0;
                        }
                        else if (notchSide == 3)
                        {
                            return displayCutout.getSafeInsetLeft() > 0 ? 1 : 0;
                        }
                        else if (notchSide == 4)
                        {
                            return displayCutout.getSafeInsetRight() > 0 ? 1 : 0;
                        }
                        else
                        {
                            return -1;
                        }
                    }
                    else //返回0，判断为没有刘海屏
                    {
                        return  0;
                    }
                }
                else //这里是系统版本 < android P, 目前还不支持
                {
                    return -1;
                }
        }
    }

    //---------获取刘海屏的宽度和高度---------------
    public static int[] getNotchSize(Context curContext, Window curWindow, int notchSide)
    {
        // Returns {width, height} in pixels. The result is {0,0} when there is no cutout and
        // {-1,-1} when the answer is unknown. The vendor helpers decide their own sizes.
        Log.i(LogTag, "curContext:" + curContext);
        AndroidPhoneType curType = GetAndroidPhoneType();
        switch (curType){
            case HuaWei:
                return HuaWeiOsUtil.getNotchSize(curContext);
            case XiaoMi:
                return XiaomiOsUtil.getNotchSize(curContext);
            case OPPO:
                return OppoOsUtil.getNotchSize(curContext);
            case VIVO:
                return VivoOsUtil.getNotchSize(curContext);
            case Flyme:
                return MeizuOsUtil.getNotchSize(curContext, curWindow);
            case Samsung:
                return SamsungOsUtil.getNotchSize(curContext, curWindow);
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                {
                    DisplayCutout displayCutout = curWindow.getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (displayCutout != null)
                    {
                        if(notchSide == 1)
                        {
                            //输出宽度和高度
                            Log.d(LogTag, "displayCutout top is " + displayCutout.getSafeInsetTop());
                            // Top and bottom cutouts fill only the height slot. For example,
                            // notchSide 2 with a bottom inset of 80 gives {0, 80}.
                            return new int[]{0, displayCutout.getSafeInsetTop()};
                        }
                        else if (notchSide == 2)
                        {
                            return new int[]{0, displayCutout.getSafeInsetBottom()};
                        }
                        else if (notchSide == 3)
                        {
                            // Side cutouts put the inset in the width slot, so notchSide 3 with a
                            // left inset of 90 gives {90, 0}.
                            return new int[]{displayCutout.getSafeInsetLeft(), 0};
                        }
                        else if (notchSide == 4)
                        {
                            return new int[]{displayCutout.getSafeInsetRight(), 0};
                        }
                        else
                        {
                            return new int[]{-1, -1};
                        }
                    }
                    else //返回0，判断为没有刘海屏
                    {
                        return  new int[]{0,0};
                    }
                }
                else //这里是系统版本 < android P, 目前还不支持
                {
                    return  new int[]{-1,-1};
                }
        }
    }

    /**
     * The ROM checks run in a fixed order and the first match wins, so a device matching several
     * checks is classed by the earliest. NONE means none of them matched.
     */
    private static AndroidPhoneType GetAndroidPhoneType(){
        AndroidPhoneType curType = AndroidPhoneType.NONE;
        if (Rom.isEmui()) {
            curType = AndroidPhoneType.HuaWei;
        }
        else if(Rom.isMiui())
        {
            curType = AndroidPhoneType.XiaoMi;
        }
        else if(Rom.isOppo()) {
            curType = AndroidPhoneType.OPPO;
        }
        else if(Rom.isVivo()) {
            curType = AndroidPhoneType.VIVO;
        }
        else if(Rom.isFlyme()) {
            curType = AndroidPhoneType.Flyme;
        }
        else if(Rom.isSamsung()) {
            curType = AndroidPhoneType.Samsung;
        }
        Log.i(LogTag, "type:" + curType);
        return curType;
    }

    /**
     * NONE sends callers to the DisplayCutout fallback, and each other value selects one vendor
     * helper.
     */
    public enum AndroidPhoneType
    {
        NONE,
        HuaWei,
        XiaoMi,
        OPPO,
        VIVO,
        Flyme, //魅族
        Samsung, //三星
    }
}
