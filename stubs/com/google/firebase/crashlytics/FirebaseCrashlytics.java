// Stand-in for Firebase Crashlytics: no Crashlytics server, so the custom keys, user id, log lines
// and recorded exceptions are kept for the process; the user id and exceptions are printed.
package com.google.firebase.crashlytics;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Crashlytics singleton made eagerly. Its keys, log lines and exceptions stay in public in-memory
 * collections and are never uploaded.
 */
public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public final Map<String, String> customKeys = new ConcurrentHashMap<>();
    public final List<String> logs = new CopyOnWriteArrayList<>();
    public final List<Throwable> exceptions = new CopyOnWriteArrayList<>();
    public volatile String userId;
    public volatile boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, String.valueOf(value));
    }

    public void setCustomKey(String key, int value) {
        customKeys.put(key, String.valueOf(value));
    }

    public void setCustomKey(String key, long value) {
        customKeys.put(key, String.valueOf(value));
    }

    public void setUserId(String id) {
        userId = id;
        System.out.println("Crashlytics user id: " + id);
    }

    public void log(String message) {
        logs.add(message);
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
        System.out.println("Crashlytics exception: " + throwable);
    }
}
