// Stand-in for the AppsFlyer SDK: no AppsFlyer server, so the events it would send are kept in
// `events` (name and values) once the SDK is started and, when it was told to wait, once the
// customer user id is set. Its install id is made once per process. Attribution needs the server:
// once started, the conversion listener hears that the data could not be had.
package com.appsflyer;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<Pair<String, Map<String, Object>>> events = new CopyOnWriteArrayList<>();
    public volatile String devKey;
    public volatile AppsFlyerConsent consent;
    public volatile String uninstallToken;
    private volatile AppsFlyerConversionListener conversionListener;
    private volatile boolean waitForCustomerUserId;
    private volatile boolean started;
    private final String uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public void setConsentData(AppsFlyerConsent consentData) {
        consent = consentData;
    }

    public void start(Context context) {
        started = true;
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            listener.onConversionDataFail("no attribution server");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (started && !(waitForCustomerUserId && AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID) == null)) {
            events.add(Pair.create(eventName, eventValues));
        }
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, id);
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }
}
