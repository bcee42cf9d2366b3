package com.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.MelraTix.MelraTixHelper;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's tier: total memory in bytes and the CPU's hardware name.
 */
public class DeviceLevel {
	private static final String TAG = "DeviceLevel";

	/**
	 * Total RAM in bytes, from ActivityManager, else /proc/meminfo; 0 when neither can be read.
	 */
	public static long getTotalMemory() {
		Context context = MelraTixHelper.getContext();
		if (context != null) {
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
			if (info.totalMem > 0) {
				return info.totalMem;
			}
		}
		// "MemTotal:  3809092 kB"
		String kb = readField("/proc/meminfo", "MemTotal");
		try {
			return kb == null ? 0 : Long.parseLong(kb.replaceAll("\\D", "")) * 1024;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The "Hardware" line of /proc/cpuinfo, else Build.HARDWARE; never null.
	 */
	public static String getHardWare() {
		String hardware = readField("/proc/cpuinfo", "Hardware");
		if (hardware == null || hardware.isEmpty()) {
			hardware = Build.HARDWARE;
		}
		return hardware == null ? "" : hardware;
	}

	/** The value after the colon of the first line starting with name, or null. */
	private static String readField(String path, String name) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			for (String line; (line = reader.readLine()) != null; ) {
				int colon = line.indexOf(':');
				if (line.startsWith(name) && colon > 0) {
					return line.substring(colon + 1).trim();
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "readField " + path + ": " + e);
		}
		return null;
	}
}
