// Stand-in for SafeDK's touch hook: a no-op.
package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;
import android.view.View;

public class DetectTouchUtils {
    public static void viewOnTouch(String sdkPackage, View view, MotionEvent event) {
    }
}
