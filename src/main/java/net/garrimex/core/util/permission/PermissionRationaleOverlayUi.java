/*
 * Fills in the rationale overlay's text and styling and sizes its landscape bar.
 * applyContentAndChrome sets the title and description, localised through resolveOverlayString,
 * either as one styled line in landscape or as separate views. It then sets elevation and an
 * insets listener that re-applies padding through PermissionRationaleOverlayInsets, which in
 * landscape calls back into applyLandscapeBarLayout. resolveOverlayLayoutId picks the portrait or
 * landscape layout that the controller inflates.
 */
package net.garrimex.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import net.garrimex.common.AppConstants;
import net.garrimex.config.GarriMexContext;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

final class PermissionRationaleOverlayUi {

    /**
     * Alpha for the description part of the landscape line: 179 of 255, about 70% opaque white.
     */
    private static final int LAND_LINE_DESC_ALPHA = 179;
    /**
     * The landscape line may take up to 60% of the usable width.
     */
    private static final float LAND_BAR_MAX_USABLE_FRACTION = 0.60f;

    private PermissionRationaleOverlayUi() {
    }

    static void applyContentAndChrome(Activity activity, View root) {
        boolean landscape = PermissionRationaleOverlayInsets.isLandscape(activity);
        TextView title =
                root.findViewById(ResResolver.getViewId("garrimex_tv_permission_overlay_title"));
        TextView desc =
                root.findViewById(ResResolver.getViewId("garrimex_tv_permission_overlay_desc"));
        TextView landLine =
                root.findViewById(ResResolver.getViewId("garrimex_tv_permission_overlay_land_line"));
        String titleText = resolveOverlayString(activity, "garrimex_permission_usage_title");
        String descText = resolveOverlayString(activity, "garrimex_permission_usage_desc");
        // In landscape with a single-line view, the line holds the title in bold white, two
        // spaces, then the description in translucent white. Without that view, even in landscape,
        // the separate title and description views are used.
        if (landscape && landLine != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int titleEnd = titleText.length();
            sb.append(titleText);
            sb.setSpan(new StyleSpan(Typeface.BOLD), 0, titleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(
                    new ForegroundColorSpan(Color.WHITE), 0, titleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("  ");
            int descStart = sb.length();
            sb.append(descText);
            sb.setSpan(
                    new ForegroundColorSpan(Color.argb(LAND_LINE_DESC_ALPHA, 255, 255, 255)),
                    descStart,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            landLine.setText(sb);
        } else {
            if (title != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(titleText);
            }
            if (desc != null) {
                desc.setText(descText);
            }
        }
        Styles.applyCustomTypefaceOnViewTree(root);
        float density = activity.getResources().getDisplayMetrics().density;
        // 24 dp of elevation, e.g. 72 px at density 3.
        ViewCompat.setElevation(root, 24f * density);
        int gapBelowStatusPx = PermissionRationaleOverlayInsets.overlayGapBelowStatusPx(activity);
        // Each inset dispatch re-applies padding, and the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(
                root,
                (v, insets) -> {
                    PermissionRationaleOverlayInsets.applyOverlayInsets(activity, v, gapBelowStatusPx);
                    return insets;
                });
    }

    static void applyLandscapeBarLayout(Activity activity, View root, int left, int right) {
        View bar = root.findViewById(ResResolver.getViewId("garrimex_permission_overlay_bar"));
        TextView landLine =
                root.findViewById(ResResolver.getViewId("garrimex_tv_permission_overlay_land_line"));
        if (bar == null) {
            return;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float density = dm.density;
        // Before the first layout the root's width is 0, so the longer screen side minus the given
        // side insets is used instead. Example: a usable width of 2000 px at density 3 gives
        // max(1200, 360) = 1200 px, which stays under the 2000 cap.
        int usableWidth = root.getWidth() - root.getPaddingLeft() - root.getPaddingRight();
        int baseWidth = usableWidth;
        if (usableWidth <= 0) {
            int screenW = Math.max(dm.widthPixels, dm.heightPixels);
            baseWidth = Math.max(0, screenW - left - right);
        }
        int maxLineWidthPx =
                Math.max(
                        Math.round(baseWidth * LAND_BAR_MAX_USABLE_FRACTION),
                        Math.round(120f * density));
        if (usableWidth > 0) {
            maxLineWidthPx = Math.min(maxLineWidthPx, usableWidth);
        }
        if (landLine != null) {
            landLine.setMaxWidth(maxLineWidthPx);
        }
        // The bar's params must be FrameLayout params, since any other kind fails the cast.
        // Missing params are created, and the bar is set to wrap content at the top centre.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bar.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        bar.setLayoutParams(lp);
    }

    static int resolveOverlayLayoutId(Activity activity) {
        // 0 means no layout, and the controller then shows nothing. The landscape name follows
        // Styles.isLandscape() and is looked up in the activity's package first, then through
        // ResResolver.
        if (activity == null) {
            return 0;
        }
        String layoutName =
                Styles.isLandscape()
                        ? "garrimex_overlay_permission_rationale_land"
                        : "garrimex_overlay_permission_rationale";
        int id = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        if (id != 0) {
            return id;
        }
        return ResResolver.getLayoutId(layoutName);
    }

    private static String resolveOverlayString(Activity activity, String key) {
        // Looks the key up in a context localised to AppConstants.language, then in the shared
        // context, and finally through ResResolver.getString when neither has it.
        Context localeContext =
                activity != null
                        ? GarriMexContext.createContextWithLocale(activity, AppConstants.language)
                        : null;
        if (localeContext == null) {
            localeContext = GarriMexContext.getInstance().getContext();
        }
        if (localeContext != null) {
            int id = localeContext.getResources().getIdentifier(key, "string", localeContext.getPackageName());
            if (id != 0) {
                return localeContext.getResources().getString(id);
            }
        }
        return ResResolver.getString(key);
    }
}
