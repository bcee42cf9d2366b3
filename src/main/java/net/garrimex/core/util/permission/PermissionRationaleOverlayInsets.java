/*
 * Computes and applies padding for the rationale overlay from system bar, cutout and keyboard
 * insets. applyOverlayInsets gets safe insets from loadOverlaySafeInsets, which on API 30+ reads
 * the current window metrics and otherwise the decor's root insets. In landscape the sides are
 * widened to the display cutout's safe area. Portrait padding sits below the status bar plus a
 * small gap, while landscape padding is horizontal only and also resizes the landscape bar.
 */
package net.garrimex.core.util.permission;

import android.app.Activity;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import net.garrimex.utils.Styles;

final class PermissionRationaleOverlayInsets {

    private static final int OVERLAY_INSET_TYPES =
            WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout()
                    | WindowInsetsCompat.Type.ime();

    private PermissionRationaleOverlayInsets() {
    }

    static void applyOverlayInsets(Activity activity, View root, int gapBelowStatusPx) {
        Insets safe = loadOverlaySafeInsets(activity);
        if (isLandscape(activity)) {
            // Landscape pads only the sides; top and bottom padding stay 0.
            root.setPadding(safe.left, 0, safe.right, 0);
            PermissionRationaleOverlayUi.applyLandscapeBarLayout(activity, root, safe.left, safe.right);
            root.requestLayout();
        } else {
            // When no top inset is reported, the platform status_bar_height dimension is used: a
            // top of 0 with a 63 px status bar and a 22 px gap gives 85 px of top padding.
            int topInset = safe.top != 0 ? safe.top : statusBarHeightFallback(activity);
            root.setPadding(safe.left, topInset + gapBelowStatusPx, safe.right, 0);
        }
    }

    @SuppressWarnings("deprecation")
    static int displayRotation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Display d = activity.getDisplay();
            if (d != null) {
                return d.getRotation();
            }
        }
        // Used before API 30, or when the activity has no display.
        return activity.getWindowManager().getDefaultDisplay().getRotation();
    }

    static boolean isLandscape(Activity activity) {
        // Ignores the activity and uses Styles.isLandscape(), so every caller in these classes
        // shares one answer.
        return Styles.isLandscape();
    }

    static Insets loadOverlaySafeInsets(Activity activity) {
        Window window = activity.getWindow();
        View decor = window != null ? activity.getWindow().getDecorView() : null;
        Insets empty = Insets.of(0, 0, 0, 0);
        WindowInsets rawInsets = null;
        Insets fromCompat = empty;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && decor != null) {
            try {
                rawInsets = activity.getWindowManager()
                        .getCurrentWindowMetrics()
                        .getWindowInsets();
                if (rawInsets != null) {
                    WindowInsetsCompat compat = WindowInsetsCompat.toWindowInsetsCompat(rawInsets, decor);
                    fromCompat = compat.getInsets(OVERLAY_INSET_TYPES);
                    // This path returns only when the metrics give insets; any exception falls
                    // through to the decor's root insets.
                    return mergeLandscapeCutoutHorizontalInsets(activity, fromCompat, rawInsets);
                }
            } catch (Exception ignored) {
            }
        }
        if (decor != null) {
            WindowInsetsCompat fromRoot = ViewCompat.getRootWindowInsets(decor);
            if (fromRoot != null) {
                fromCompat = fromRoot.getInsets(OVERLAY_INSET_TYPES);
            }
            rawInsets = decor.getRootWindowInsets();
        }
        return mergeLandscapeCutoutHorizontalInsets(activity, fromCompat, rawInsets);
    }

    @SuppressWarnings("deprecation")
    private static Insets mergeLandscapeCutoutHorizontalInsets(
            Activity activity, Insets base, WindowInsets raw) {
        // Only applies in landscape on API 28+ with raw insets. Each side takes the larger of the
        // compat inset and the cutout's safe inset, so left 0 with a cutout inset of 120 gives
        // 120; top and bottom come from the base.
        if (!isLandscape(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.P || raw == null) {
            return base;
        }
        DisplayCutout cutout = raw.getDisplayCutout();
        if (cutout == null) {
            return base;
        }
        int left = Math.max(base.left, cutout.getSafeInsetLeft());
        int right = Math.max(base.right, cutout.getSafeInsetRight());
        return Insets.of(left, base.top, right, base.bottom);
    }

    static int overlayGapBelowStatusPx(Activity activity) {
        // 8 dp in pixels, e.g. density 2.75 gives 22.
        return Math.round(8f * activity.getResources().getDisplayMetrics().density);
    }

    static int statusBarHeightFallback(Activity activity) {
        @SuppressWarnings("deprecation")
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the dimension is not found.
        if (id > 0) {
            return activity.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }
}
