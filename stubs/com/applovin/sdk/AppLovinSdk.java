// Stand-in for the AppLovin SDK: initialisation completes on the main thread; its settings and
// event service keep what the app gives them.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {
    private static final AppLovinSdk instance = new AppLovinSdk();

    public volatile String mediationProvider;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinEventService eventService = new AppLovinEventService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * The context is ignored and one shared instance serves every caller; the real SDK reads the
     * app's SDK key through the context.
     */
    public static AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }
}
