package com.velvatro.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

/** A progress dialog that the player cancels by tapping it the given number of times. */
public class RGProgressDialog extends ProgressDialog {
    private final int tapsToCancel;
    private int taps = 0;

    public RGProgressDialog(Context context, int tapsToCancel) {
        super(context);
        this.tapsToCancel = tapsToCancel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && ++taps >= tapsToCancel) {
            cancel();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
