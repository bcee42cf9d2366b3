/*
 * A row with a search icon and a hint, drawn as a pill in the card colour. It only looks like a
 * search box and has no text entry. It is made clickable so that a click listener set on it
 * receives taps. The hint comes from the FAQ config and falls back to a built-in string when that
 * is null or empty.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * Looks like a search box on the FAQ home; a tap on it opens the real search.
 */
public class GarriMexFakeSearch extends LinearLayout {

    public GarriMexFakeSearch(Context context) {
        this(context, null);
    }

    public GarriMexFakeSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = Styles.dpToPx(context, 12);
        setPadding(pad, pad, pad, pad);
        setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor,
                GarriMexThemeConfig.ColorPalette.cardAlpha), 999));
        ImageView icon = new ImageView(context);
        int size = Styles.dpToPx(context, 18);
        addView(icon, new LayoutParams(size, size));
        // The icon and the hint both use the text colour at half alpha, so they read as a
        // placeholder.
        Styles.reRenderImageView(icon, "garrimex_svg_ic_ai_search",
                Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.5));
        TextView hint = new TextView(context);
        // Zero width with weight 1 lets the hint take all the width left after the icon.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        lp.setMarginStart(Styles.dpToPx(context, 8));
        addView(hint, lp);
        String text = GarriMexThemeConfig.FaqConfig.searchPlaceholder;
        Styles.reRenderTextView(hint, text == null || text.isEmpty() ? ResResolver.getString("garrimex_ai_search_answer") : text,
                Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.5));
    }
}
