/*
 * Shows short toasts through the single enum instance; a null context shows nothing.
 */
package net.garrimex.utils;

import android.content.Context;
import android.widget.Toast;

public enum ToastUtil {
    INSTANCE;

    public void makeRawToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
