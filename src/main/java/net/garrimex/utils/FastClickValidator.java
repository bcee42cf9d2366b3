package net.garrimex.utils;

import android.os.SystemClock;

public class FastClickValidator {
    private static long lastAccepted = -1;

    /** True when the last accepted click lies more than seconds back; the click is then accepted. */
    public static boolean validate(float seconds) {
        long now = SystemClock.elapsedRealtime();
        if (lastAccepted >= 0 && now - lastAccepted <= seconds * 1000) {
            return false;
        }
        lastAccepted = now;
        return true;
    }
}
