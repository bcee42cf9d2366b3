/*
 * Builder-made Dialog that inflates one layout at construction and sizes its window only when
 * shown. The builder collects the layout, outside-touch cancelling, screen fractions and gravity.
 * create() hands them to the private constructor, and show() turns the fractions into pixels from
 * the current display metrics just before the window appears.
 */
package net.garrimex.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The component's dialog: a layout of its own on a transparent window, sized as fractions of the
 * screen. create() installs the layout at once, so its views can be filled before show().
 */
public class AlertDialog extends Dialog {
    private final View contentView;
    private final double widthFraction;
    private final double heightFraction;
    private final int gravity;

    private AlertDialog(Builder builder) {
        super(builder.context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Requires setContentView on the builder first; the default layoutId of 0 names no layout,
        // so inflation fails.
        contentView = View.inflate(builder.context, builder.layoutId, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(builder.cancelableOutside);
        widthFraction = builder.widthFraction;
        heightFraction = builder.heightFraction;
        gravity = builder.gravity;
    }

    /**
     * Searches only the inflated layout and returns null when the id is not in it.
     */
    public View getView(int viewId) {
        return contentView.findViewById(viewId);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // Recomputed on every show(), so a dialog shown again after the screen turns takes the
            // new screen size.
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            // A fraction above 0 scales the screen size; for example, 0.8 of a 1080 px wide screen
            // gives 864 px. The default 0, or a negative value, falls back to WRAP_CONTENT.
            lp.width = widthFraction > 0 ? (int) (screenWidth * widthFraction) : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = heightFraction > 0 ? (int) (screenHeight * heightFraction) : WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = gravity;
            window.setAttributes(lp);
        }
        super.show();
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        /**
         * Defaults: touches outside cancel the dialog, gravity is centered, and both fractions are
         * 0, meaning wrap content.
         */
        private boolean cancelableOutside = true;
        private double widthFraction;
        private double heightFraction;
        private int gravity = Gravity.CENTER;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setCancelableOnTheOutside(boolean cancelable) {
            this.cancelableOutside = cancelable;
            return this;
        }

        public Builder setWidthByDevice(double fraction) {
            this.widthFraction = fraction;
            return this;
        }

        public Builder setHeightByDevice(double fraction) {
            this.heightFraction = fraction;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(this);
        }
    }
}
