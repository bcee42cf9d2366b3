package net.garrimex.config;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Holds the application context of the customer-service component.
 */
public class GarriMexContext {
    private static final GarriMexContext INSTANCE = new GarriMexContext();
    private Context context;

    public static GarriMexContext getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** A context whose resources speak lang ("zh-CN" or "zh_CN" style), or null without one. */
    public static Context createContextWithLocale(Context base, String lang) {
        if (base == null || TextUtils.isEmpty(lang)) {
            return null;
        }
        String[] parts = lang.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
