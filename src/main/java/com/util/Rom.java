package com.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the vendor ROM apart: by its system property where the vendor sets one, else by the
 * device's manufacturer or brand. A plain Android device is none of them.
 */
public class Rom {
	public static boolean isEmui() {
		return hasProp("ro.build.version.emui") || isMaker("HUAWEI");
	}

	public static boolean isMiui() {
		return hasProp("ro.miui.ui.version.name") || isMaker("Xiaomi");
	}

	public static boolean isOppo() {
		return hasProp("ro.build.version.opporom") || isMaker("OPPO");
	}

	public static boolean isVivo() {
		return hasProp("ro.vivo.os.version") || isMaker("vivo");
	}

	public static boolean isFlyme() {
		return (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) || isMaker("Meizu");
	}

	public static boolean isSamsung() {
		return isMaker("samsung");
	}

	private static boolean isMaker(String name) {
		return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
	}

	/** SystemProperties is hidden from apps, so it is reached by reflection; a failure counts as unset. */
	private static boolean hasProp(String key) {
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			return !TextUtils.isEmpty((String) systemProperties.getMethod("get", String.class).invoke(null, key));
		} catch (Exception e) {
			return false;
		}
	}
}
