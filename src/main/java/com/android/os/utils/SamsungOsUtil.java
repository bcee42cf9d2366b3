package com.android.os.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;

/**
 * Samsung notch helpers: One UI has no vendor notch API, so the window's DisplayCutout (Android P
 * and later) tells. Before the window is attached there are no insets, and that reports no notch.
 */
class SamsungOsUtil {
    static boolean hasNotchInScreen(Context context, Window window) {
        return cutoutBounds(window) != null;
    }

    /**
     * Returns {width, height} in px of the first cutout, or {0, 0}.
     */
    static int[] getNotchSize(Context context, Window window) {
        Rect bounds = cutoutBounds(window);
        return bounds == null ? new int[]{0, 0} : new int[]{bounds.width(), bounds.height()};
    }

    /**
     * 未实现，始终返回 false
     */
    static boolean isNotchSwitchOpen(Context curContext) {
        return false;
    }

    private static Rect cutoutBounds(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || window == null) {
            return null;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return null;
        }
        return cutout.getBoundingRects().get(0);
    }
}
