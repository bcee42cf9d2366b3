/*
 * A row of five star characters. A click on a star lights the stars up to it and then reports its
 * grade. setCurrGrade recolours children by index, so it depends on the children being exactly the
 * stars added here, in grade order.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.Styles;

/**
 * Five stars; tapping the n-th sets grade n and tells the listener.
 */
public class GarriMexRatingBar extends LinearLayout {
    public static final int MAX_GRADE = 5;

    public interface OnStatusChangedListener {
        void onRateStatusChanged(int grade);
    }

    private OnStatusChangedListener listener;

    public GarriMexRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        for (int i = 1; i <= MAX_GRADE; i++) {
            // Copies the loop index so each click handler keeps its own grade, from 1 for the
            // first star to 5 for the last.
            final int grade = i;
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(30);
            star.setPadding(8, 0, 8, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrGrade(grade);
                    if (listener != null) {
                        listener.onRateStatusChanged(grade);
                    }
                }
            });
            addView(star);
        }
        // Starts with no star lit.
        setCurrGrade(0);
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Shows grade stars lit; the listener is not told. */
    public void setCurrGrade(int grade) {
        // Child i stands for grade i+1. Grade 3 lights children 0 to 2 in the recommend colour and
        // dims 3 and 4 to 20% of the text colour; grade 0 lights none.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < grade ? Styles.getColor(GarriMexThemeConfig.ColorPalette.recommendColor)
                    : Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.textColor, 0.2));
        }
    }
}
