// Stand-in for Firebase Analytics: no Firebase server, so the events logged while collection is
// on are kept in `events` (name and parameters), with the user id and consent given, and printed. The app
// instance id is made at random once per process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.android.gms.tasks.Task;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Analytics singleton that sends nothing. Events, consent and user id stay in public in-memory
 * fields, where they can be read back.
 */
public class FirebaseAnalytics {
    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    public static final class Event {
        public static final String APP_OPEN = "app_open";
        public static final String PURCHASE = "purchase";
    }

    public static final class Param {
        public static final String COUPON = "coupon";
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEMS = "items";
        public static final String SHIPPING = "shipping";
        public static final String SUCCESS = "success";
        public static final String TAX = "tax";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }

    private static FirebaseAnalytics instance;

    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();
    public final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    public volatile String userId;
    private volatile boolean collectionEnabled = true;
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    /**
     * The context is ignored. The single instance is made on the first call.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public boolean isAnalyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        consent.putAll(consentSettings);
    }

    public void setUserId(String id) {
        userId = id;
        System.out.println("Firebase user id: " + id);
    }

    /**
     * Firebase checks event and parameter names. This stub stores whatever it is given while
     * collection is on.
     */
    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(Pair.create(name, params));
            System.out.println("Firebase event: " + name + " " + params);
        }
    }

    /**
     * The task is already complete on return. The id lasts only for this process, whereas Firebase
     * keeps it across launches.
     */
    public Task<String> getAppInstanceId() {
        Task<String> task = new Task<>();
        task.setResult(appInstanceId);
        return task;
    }
}
