// Stand-in for androidx.core's ViewCompat (an AAR): the members the app calls, on the framework.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    public static final int LAYOUT_DIRECTION_LTR = View.LAYOUT_DIRECTION_LTR;
    public static final int LAYOUT_DIRECTION_RTL = View.LAYOUT_DIRECTION_RTL;

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }

    public static WindowInsetsCompat getRootWindowInsets(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets == null ? null : WindowInsetsCompat.toWindowInsetsCompat(insets, view);
    }

    public static void setOnApplyWindowInsetsListener(View view, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) ->
                listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets, v)).toWindowInsets());
    }
}
