// Stand-in for the AppsFlyer SDK's properties, such as the customer user id.
package com.appsflyer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppsFlyerProperties {
    public static final String APP_USER_ID = "AppUserId";
    private static final AppsFlyerProperties instance = new AppsFlyerProperties();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
