/*
 * A FrameLayout around a centred white label. Its setters return the button so they can be
 * chained. setSubmitReady draws the background and also enables or disables clicks. The
 * constructor starts the button ready and at the large size, and useSmallSize can shrink it
 * afterwards.
 */
package net.garrimex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.Styles;

/**
 * The component's pill button: white text on the accent colour, dimmed while it is not ready.
 */
public class GarriMexButton extends FrameLayout {
    private final TextView label;

    public GarriMexButton(Context context) {
        this(context, null);
    }

    public GarriMexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int h = Styles.dpToPx(context, 20);
        int v = Styles.dpToPx(context, 10);
        label.setPadding(h, v, h, v);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        // Draws the first background; without this call the button would have none until
        // setSubmitReady runs.
        setSubmitReady(true);
    }

    public GarriMexButton setText(String text) {
        label.setText(text);
        return this;
    }

    /**
     * Does nothing until the button has layout params, that is, until it has been added to a
     * parent, so call it after addView.
     */
    public GarriMexButton setFullWidth() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        }
        return this;
    }

    /**
     * Replaces the constructor's 16 sp text and 20/10 dp padding with 13 sp and 14/6 dp.
     */
    public GarriMexButton useSmallSize() {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int h = Styles.dpToPx(getContext(), 14);
        int v = Styles.dpToPx(getContext(), 6);
        label.setPadding(h, v, h, v);
        return this;
    }

    /** Enabled and in full accent colour when ready, else disabled and dimmed. */
    public void setSubmitReady(boolean ready) {
        setEnabled(ready);
        // Ready draws the accent colour at full alpha; not ready draws it at 0.4.
        setBackground(Styles.getDrawable(Styles.getColorWithAlpha(GarriMexThemeConfig.ColorPalette.accentColor,
                ready ? 1.0 : 0.4), 999));
    }
}
