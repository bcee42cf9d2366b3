// Stand-in for the Facebook SDK's entry point: keeps whether it was initialised and whether
// automatic app events are on.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;
    private static boolean autoLogAppEvents = true;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static synchronized boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEvents;
    }
}
