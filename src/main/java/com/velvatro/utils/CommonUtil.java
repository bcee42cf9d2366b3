package com.velvatro.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.MelraTix.MelraTixHelper;

/**
 * Small UI helpers that any thread may call.
 */
public class CommonUtil {
    /** Shows a short toast; callers may be on the GL or an SDK thread, so it is posted to the main thread. */
    public static void showToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MelraTixHelper.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
