// Stand-in for AppLovin MAX's rewarded ad, one per ad unit: there is no ad network behind it, so
// every load ends, on the main thread, with no fill (error 204) and no ad is ever ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new ConcurrentHashMap<>();

    private final String adUnitId;
    private volatile MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return instances.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxRewardedAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill")));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(Activity activity) {
        // No ad is ever ready, so there is nothing to show.
    }
}
