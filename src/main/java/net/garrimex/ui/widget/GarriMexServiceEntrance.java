package net.garrimex.ui.widget;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.ui.faq.IFaqFlowListener;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

/**
 * "Contact us" entrance of a FAQ page: an optional tip and a button. It stays hidden until a host
 * that takes the FAQ pages' requests (IFaqFlowListener) sets it up.
 */
public class GarriMexServiceEntrance extends LinearLayout {

    public GarriMexServiceEntrance(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setVisibility(GONE);
    }

    /** Reads "faq_cs_entrance_show_tip" and "faq_cs_entrance_large_button" (both on by default). */
    public void setup(Bundle config, IFaqFlowListener listener, Fragment host) {
        removeAllViews();
        if (config.getBoolean("faq_cs_entrance_show_tip", true)) {
            TextView tip = new TextView(getContext());
            Styles.reRenderTextView(tip, ResResolver.getString("garrimex_more_help"),
                    Styles.getColor(GarriMexThemeConfig.ColorPalette.textColor));
            addView(tip);
        }
        String label = GarriMexThemeConfig.FaqConfig.contactUsLabel;
        GarriMexButton button = new GarriMexButton(getContext())
                .setText(TextUtils.isEmpty(label) ? ResResolver.getString("garrimex_contact_us") : label);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (config.getBoolean("faq_cs_entrance_large_button", true)) {
            button.setFullWidth();
        } else {
            button.useSmallSize();
        }
        setVisibility(VISIBLE);
    }
}
