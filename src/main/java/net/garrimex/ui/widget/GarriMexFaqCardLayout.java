package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.Styles;

/**
 * Card on the FAQ home that holds a column of FAQ question rows (hot topics, a FAQ section).
 */
public class GarriMexFaqCardLayout extends LinearLayout {

    public GarriMexFaqCardLayout(Context context) {
        this(context, null);
    }

    public GarriMexFaqCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.cardColor,
                GarriMexThemeConfig.ColorPalette.cardAlpha), Styles.dpToPx(context, 12)));
    }
}
