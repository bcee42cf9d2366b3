/*
 * Produces a stable device identifier and reads hardware MAC addresses. getDeviceId returns an id
 * saved in shared preferences if one exists. Otherwise it MD5-hashes the ANDROID_ID system setting
 * plus the device model, or a random UUID when that setting is unreadable, into 32 lower-case hex
 * characters and saves the result for later calls. getMD5 and bytesToHex do the hashing and
 * encoding.
 */
package com.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class GetDevice {
	private static final String DEVICES_FILE_NAME = ".DEVICES";
	private static final String DEVICES_DIR = "aray/cache/devices";

	/**
	 * 获取设备id
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		String storedId = "";
		storedId = readDeviceID(context);
		StringBuffer buffer = new StringBuffer();
		// Null or empty means nothing was saved yet; any other stored value is returned without
		// checking its format.
		if (storedId == null || "".equals(storedId)) {
			storedId = "";
		} else {
			return storedId;
		}

		if(buffer.length()<=0){
			String androidId = null;
			try {
				androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
				if (androidId != null) buffer.append(androidId);
				// The model is appended only after a non-empty ANDROID_ID, so the model never
				// forms the hash input by itself.
				if(buffer.length()>0){
					buffer.append(Build.MODEL);
				}
				Log.d("GetDevice:", buffer.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(buffer.length()<=0){
			// With no ANDROID_ID the input is a random UUID with hyphens removed, so the resulting
			// id then lasts only as long as the saved preference.
			buffer.append(UUID.randomUUID().toString().replace("-", ""));
		}
		
		String deviceid = getMD5(buffer.toString(), false);
		if(buffer.length()>0){
			saveDeviceID(deviceid, context);
		}
		return deviceid;
	}
	
	public static String getDeviceMacAddr(Context mContext){
		return getLocalMac(mContext);
	}

	/**
	 * 从本地sharedpreference读取设备id
	 * 
	 * @param context
	 * @return
	 */
	public static String readDeviceID(Context context) {
		String result = "";
		try {
			result = SharePreferenceUtil.getSharePreferenceString(context,
					"topwar_local_deviceid", "");
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		}

		return result;
	}

	/**
	 * 通过WifiManager获取Mac地址
	 * @param context
	 * @return
	 */
	private static String getMacDefault(Context context) {
		String mac = "";
		if (context == null) {
			return null;
		}
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();

			if (info == null) {
				return null;
			}
			mac = info.getMacAddress();
			// Locale.ENGLISH keeps upper-casing independent of the device language. A null context
			// or null connection info returns null, while an exception returns the empty string
			// that mac started with.
			if (!TextUtils.isEmpty(mac)) {
				mac = mac.toUpperCase(Locale.ENGLISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mac;
	}
	
	/**
	 * 通过网卡获取Mac地址
	 * @param context
	 * @return
	 */
	private static String getLocalMac(Context context){
		StringBuffer macSerial = new StringBuffer();
		NetworkInterface NIC = null;
		try {
			// Tries eth1 before wlan0. Returns an empty string when neither interface exists or no
			// hardware address is available, and null on SocketException.
			NIC = NetworkInterface.getByName("eth1");
			if (NIC == null) {
				NIC = NetworkInterface.getByName("wlan0");
			}
			if (NIC == null) {
				return "";
			}
			byte buf[] = NIC.getHardwareAddress();
			// the hardware address may be unavailable
			if (buf == null) {
				return "";
			}
			for (byte b : buf) {
				// Each byte becomes two upper-case hex digits and a colon, so bytes 0x0A and -1
				// give 0A:FF: and removing the last colon below leaves 0A:FF.
				macSerial.append(String.format("%02X:", b));
			}
			if (macSerial.length() > 0) {
				macSerial.deleteCharAt(macSerial.length() - 1);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			return null;
		}
		return macSerial.toString();
	}

	/**
	 * 保存设备id
	 * 
	 * @param deviceId
	 * @param context
	 */
	public static void saveDeviceID(String deviceId, Context context) {
		try {
			SharePreferenceUtil.setPreferenceString(context,
					"topwar_local_deviceid", deviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * upperCase only chooses upper or lower case; the length is always 32 hex characters.
	 */
	public static String getMD5(String s, boolean upperCase) {
		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset. Any exception, including one from a null
			// input, makes the method return an empty string instead of a hash.
			messagedigest.update(s.getBytes());
			return bytesToHex(messagedigest.digest(), upperCase);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	public static String bytesToHex(byte bytes[], boolean upperCase) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Bytes are signed, so negatives get 256 added and values under 16 get a leading zero:
			// -5 becomes 251, written fb, and 10 is written 0a.
			int k = bytes[i];
			if (k < 0)
				k += 256;
			if (k < 16)
				stringbuffer.append("0");
			stringbuffer.append(Integer.toHexString(k));
		}

		if (upperCase) {
			return stringbuffer.toString().toUpperCase();
		} else {
			return stringbuffer.toString().toLowerCase();
		}

	}

	private static File getDevicesDir(Context context) {
		File deviceIDFile = null;
		// Uses external storage when it is mounted, otherwise the app's internal files directory.
		// The directory is created if absent, but the returned .DEVICES file itself is not
		// created.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File devicesDir = new File(Environment.getExternalStorageDirectory(), // 获取根目录
					DEVICES_DIR);
			if (devicesDir != null) {
				if (!devicesDir.exists()) {
					devicesDir.mkdirs();
				}
			}
			deviceIDFile = new File(devicesDir, DEVICES_FILE_NAME);
		} else {
			File devicesDir = new File(context.getFilesDir(), DEVICES_DIR);
			if (devicesDir != null) {
				if (!devicesDir.exists()) {
					devicesDir.mkdirs();
				}
			}
			deviceIDFile = new File(devicesDir, DEVICES_FILE_NAME);
		}
		return deviceIDFile;
	}

}
