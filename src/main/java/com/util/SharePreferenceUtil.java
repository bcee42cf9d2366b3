package com.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings: every key lives in the one preferences file WB_CACHE, and each setter
 * commits before it returns, so the next read on any thread sees the value.
 */
public class SharePreferenceUtil {
	private static final String PREFS_NAME = "WB_CACHE";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharePreferenceString(Context context, String key, String def) {
		return prefs(context).getString(key, def);
	}

	public static void setPreferenceString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getSharePreferenceBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	public static void setPreferenceBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static int getSharePreferenceInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	public static void setPreferenceInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setSettingLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
