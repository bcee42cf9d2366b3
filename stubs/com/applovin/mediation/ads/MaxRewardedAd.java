// Stand-in for AppLovin MAX's rewarded ad, one per ad unit. The ad network is `network`: by
// default it has no ad, so every load ends with no fill (error 204); only tests make a network
// that fills an ad and whose player watches it to the end or closes it early. Results come on the
// main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaxRewardedAd {
    /** The ad network behind every unit. */
    public static class Network {
        /** Whether a load of this unit gets an ad. */
        public boolean fill(String adUnitId) {
            return false;
        }

        /** Whether the player watches this shown ad to its end. */
        public boolean watch(MaxAd ad) {
            return false;
        }
    }

    public static volatile Network network = new Network();
    private static final Map<String, MaxRewardedAd> instances = new ConcurrentHashMap<>();

    private final String adUnitId;
    private volatile MaxRewardedAdListener listener;
    private volatile MaxAd ad;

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
            new Handler(Looper.getMainLooper()).post(() -> {
                if (network.fill(adUnitId)) {
                    l.onAdLoaded(ad = new MaxAd(adUnitId));
                } else {
                    l.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
                }
            });
        }
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Shows the loaded ad once: displayed, rewarded if watched to the end, hidden. */
    public void showAd(Activity activity) {
        MaxAd shown = ad;
        MaxRewardedAdListener l = listener;
        ad = null;
        if (shown != null && l != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onAdDisplayed(shown);
                if (network.watch(shown)) {
                    l.onUserRewarded(shown, new MaxReward());
                }
                l.onAdHidden(shown);
            });
        }
    }
}
