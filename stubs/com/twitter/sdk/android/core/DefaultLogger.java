// Stand-in for Twitter Kit's default logger: keeps its log level.
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
    public final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
