// Stand-in for SafeDK's build-time instrumentation logger: a no-op.
package com.safedk.android.utils;

public class Logger {
    public static int d(String message) {
        return 0;
    }
}
