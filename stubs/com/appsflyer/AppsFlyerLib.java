// Stand-in for the AppsFlyer SDK: no AppsFlyer server, so the events it would send are kept in
// `events` (name and values) once the SDK is started and, when it was told to wait, once the
// customer user id is set, and printed. Its install id is made once per process. Once started, it
// attributes the install from the Play install referrer (the Install Referrer stand-in's setting):
// the conversion data is the referrer's parameters, with af_status "Organic" when there is none;
// an activity opened from a link hears that link's parameters as the app-open attribution.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.android.installreferrer.api.InstallReferrerClient;

import java.util.HashMap;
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
        if (listener == null) {
            return;
        }
        String referrer = InstallReferrerClient.referrer;
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", referrer == null || referrer.isEmpty() ? "Organic" : "Non-organic");
        if (referrer != null && !referrer.isEmpty()) {
            Uri query = Uri.parse("?" + referrer);
            for (String name : query.getQueryParameterNames()) {
                conversion.put(name, query.getQueryParameter(name));
            }
        }
        listener.onConversionDataSuccess(conversion);
        Uri link = context instanceof Activity ? ((Activity) context).getIntent().getData() : null;
        if (link != null && link.isHierarchical()) {
            Map<String, String> attribution = new HashMap<>();
            attribution.put("link", link.toString());
            for (String name : link.getQueryParameterNames()) {
                attribution.put(name, link.getQueryParameter(name));
            }
            listener.onAppOpenAttribution(attribution);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (started && !(waitForCustomerUserId && AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID) == null)) {
            events.add(Pair.create(eventName, eventValues));
            System.out.println("AppsFlyer event: " + eventName + " " + eventValues);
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
