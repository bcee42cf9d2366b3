// Stand-in for androidx.core's WindowInsetsCompat (an AAR): wraps the framework's WindowInsets.
package androidx.core.view;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsCompat {
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        // Ignores view and accepts null; the library rejects null and copies the attached view's
        // root insets.
        return new WindowInsetsCompat(insets);
    }

    public Insets getInsets(int typeMask) {
        android.graphics.Insets i = insets.getInsets(typeMask);
        return Insets.of(i.left, i.top, i.right, i.bottom);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    public static final class Type {
        public static int systemBars() {
            return WindowInsets.Type.systemBars();
        }

        public static int displayCutout() {
            return WindowInsets.Type.displayCutout();
        }

        public static int ime() {
            return WindowInsets.Type.ime();
        }
    }
}
