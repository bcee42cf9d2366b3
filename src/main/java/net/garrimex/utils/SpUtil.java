/*
 * One shared instance wraps the private preferences file "garrimex_sp". Each call fetches that
 * file from the component context anew, so the context must be set before the first call. Writes
 * use apply, which stores them asynchronously.
 */
package net.garrimex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.garrimex.config.GarriMexContext;

/**
 * The component's SharedPreferences.
 */
public class SpUtil {
    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GarriMexContext.getInstance().getContext().getSharedPreferences("garrimex_sp", Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
