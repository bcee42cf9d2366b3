package net.garrimex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.core.ui.glide.Glide;
import net.garrimex.core.ui.glide.request.animation.GlideAnimation;
import net.garrimex.core.ui.glide.request.target.SimpleTarget;

/**
 * Styling helpers: colours from "#RRGGBB" strings, rounded backgrounds, and text and image views
 * rendered from names.
 */
public class Styles {

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int getColor(String hex) {
        return Color.parseColor(hex);
    }

    /** The colour with its alpha replaced by alpha (0..1); throws on an unparsable colour. */
    public static int getColorWithAlpha(String hex, double alpha) {
        int a = (int) Math.round(Math.max(0, Math.min(1, alpha)) * 255);
        return (Color.parseColor(hex) & 0x00FFFFFF) | (a << 24);
    }

    /** A filled rectangle with corners of cornerRadius px; a radius past half the height gives a pill. */
    public static Drawable getDrawable(int color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public static Drawable getDrawableWithCorner(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Sets the text (null as ""); on an EditText it is the hint, the text stays the user's. */
    public static void reRenderTextView(TextView view, String text) {
        if (view == null) {
            return;
        }
        String value = text == null ? "" : text;
        if (view instanceof EditText) {
            view.setHint(value);
        } else {
            view.setText(value);
        }
    }

    public static void reRenderTextView(TextView view, String text, boolean bold) {
        reRenderTextView(view, text);
        if (view != null && bold) {
            applyBoldTypeface(view);
        }
    }

    public static void reRenderTextView(TextView view, String text, int color) {
        reRenderTextView(view, text);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void reRenderTextView(TextView view, String text, int color, boolean bold, int textSizeSp) {
        reRenderTextView(view, text, color);
        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            if (bold) {
                applyBoldTypeface(view);
            }
        }
    }

    public static void reRenderImageView(ImageView view, String drawableName) {
        if (view == null) {
            return;
        }
        int id = ResResolver.getDrawableId(drawableName);
        view.setImageDrawable(id == 0 ? null : view.getContext().getDrawable(id));
    }

    public static void reRenderImageView(ImageView view, String drawableName, int tintColor) {
        reRenderImageView(view, drawableName);
        if (view != null) {
            view.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    /** autoMirror: the image is mirrored in right-to-left layouts (arrows, icons with a direction). */
    public static void reRenderImageView(ImageView view, String drawableName, int tintColor, boolean autoMirror) {
        reRenderImageView(view, drawableName, tintColor);
        if (view != null && view.getDrawable() != null) {
            view.getDrawable().setAutoMirrored(autoMirror);
        }
    }

    /**
     * Shows the placeholder drawable, then the icon: a local drawable when url names one, else the
     * image downloaded from url. The placeholder stays when there is none or the download fails.
     */
    public static void loadIcon(final ImageView view, final String url, boolean fitCenter, String placeholderName,
                                boolean circle, boolean skipCache) {
        if (view == null) {
            return;
        }
        reRenderImageView(view, placeholderName);
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (ResResolver.getDrawableId(url) != 0) {
            reRenderImageView(view, url);
            return;
        }
        Glide.with(view.getContext()).load(DomainSupportHelper.getAdjustedUrl(url)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A view rebound to another icon meanwhile keeps its new one.
                if (TextUtils.equals(url, (String) view.getTag())) {
                    view.setImageBitmap(resource);
                }
            }
        });
    }

    public static void applyBoldTypeface(TextView view) {
        if (view != null) {
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
        }
    }

    /** The component ships no typeface of its own, so views keep the system one. */
    public static void applyCustomTypefaceOnViewTree(View root) {
    }

    public static boolean isLandscape() {
        return GarriMexThemeConfig.OptionLimits.landscape;
    }

    public static boolean isLayoutRtl(View view) {
        return view != null && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
