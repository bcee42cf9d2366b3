/*
 * Checks connectivity through the deprecated NetworkInfo API. A missing ConnectivityManager or no
 * active, connected network counts as offline, and the offline path shows a short toast with the
 * localized garrimex_network_error string before returning false.
 */
package net.garrimex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppInfoUtil {
    /** True when the device is online; else tells the user and returns false. */
    @SuppressWarnings("deprecation")
    public static boolean validateNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtil.INSTANCE.makeRawToast(context, ResResolver.getString("garrimex_network_error"));
        return false;
    }
}
