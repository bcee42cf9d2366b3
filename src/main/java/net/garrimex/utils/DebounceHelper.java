package net.garrimex.utils;

import android.os.Handler;
import android.os.Looper;

public enum DebounceHelper {
    INSTANCE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    /** Runs only the last action given, once ms have passed without another. */
    public void debounce(Runnable action, long ms) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = action;
        handler.postDelayed(action, ms);
    }
}
