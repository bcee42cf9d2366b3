package com.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.cocos.helper.RGCocosCallbackHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's network check: on a thread of its own it notes the active network, then for each host
 * the name lookup and a TCP connect with their times or errors, and reports the whole log once to
 * JS through RGCocosCallbackHelper.ReportNetLog.
 */
public class NetEnvChecker {
	private static final String TAG = "NetEnvChecker";
	private static final int CONNECT_TIMEOUT_MS = 5000;
	private final Context mContext;

	public NetEnvChecker(Context context) {
		mContext = context;
	}

	/**
	 * networkHosts: a JSON array of hosts, as the line test takes them ("https://a.example",
	 * "b.example:8443"), or a list split by commas, bars, semicolons or spaces.
	 */
	public void startCheckNet(final String networkHosts) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String report = check(networkHosts);
				Log.d(TAG, report);
				RGCocosCallbackHelper.ReportNetLog(report);
			}
		}, TAG).start();
	}

	private String check(String networkHosts) {
		StringBuilder log = new StringBuilder("network: ").append(networkType()).append('\n');
		for (String entry : parseHosts(networkHosts)) {
			// "https://host:port/path" -> host and port; no port: 80 for http, else 443
			String host = entry.replaceFirst("^\\w+://", "").replaceFirst("/.*$", "");
			int port = entry.startsWith("http://") ? 80 : 443;
			int colon = host.lastIndexOf(':');
			if (colon > 0) {
				try {
					port = Integer.parseInt(host.substring(colon + 1));
				} catch (NumberFormatException e) {
					log.append(entry).append(": bad port\n");
					continue;
				}
				host = host.substring(0, colon);
			}
			log.append(entry).append(':');
			long start = SystemClock.elapsedRealtime();
			InetAddress address;
			try {
				address = InetAddress.getAllByName(host)[0];
				log.append(" dns ").append(address.getHostAddress()).append(' ')
						.append(SystemClock.elapsedRealtime() - start).append("ms");
			} catch (Exception e) {
				log.append(" dns failed: ").append(e).append('\n');
				continue;
			}
			start = SystemClock.elapsedRealtime();
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
				log.append(", connect ").append(port).append(" ok ")
						.append(SystemClock.elapsedRealtime() - start).append("ms\n");
			} catch (Exception e) {
				log.append(", connect ").append(port).append(" failed: ").append(e).append('\n');
			}
		}
		return log.toString();
	}

	private String networkType() {
		try {
			NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			return info == null || !info.isConnected() ? "none" : info.getTypeName();
		} catch (Exception e) {
			return "unknown (" + e + ")";
		}
	}

	private static List<String> parseHosts(String networkHosts) {
		List<String> hosts = new ArrayList<>();
		if (networkHosts == null) {
			return hosts;
		}
		try {
			JSONArray array = new JSONArray(networkHosts);
			for (int i = 0; i < array.length(); i++) {
				hosts.add(array.getString(i).trim());
			}
		} catch (JSONException e) {
			hosts.addAll(Arrays.asList(networkHosts.trim().split("[,|;\\s]+")));
		}
		hosts.remove("");
		return hosts;
	}
}
