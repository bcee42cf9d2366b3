/*
 * Wraps one MaxRewardedAd in a lazily created singleton that is also its own listener.
 * createRewardedAd builds the ad and starts loading it. rg_doAdPlayer saves the caller's callback
 * and then either shows a ready ad or reloads one, and onAdLoaded shows it once the load finishes
 * if a callback is still waiting. onRewardedVideoCompleted marks the viewing finished, and
 * onAdHidden turns that flag into "Complete" or "SeeVdFailed" for the callback, then preloads the
 * next ad. Failed loads retry after one second.
 */
package com.velvatro.helper;

import android.os.Handler;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.RGInerface.RGInterface;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

class AdLovinHelper  implements MaxRewardedAdListener {


    public static final String Tag = "AdLovinHelper";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private  static AdLovinHelper _instance;

    public static AdLovinHelper getInstance() {
        if(_instance == null){
            _instance = new AdLovinHelper();
        }
        return  _instance;
    }

    private  MaxRewardedAd rewardedAd;
    void  createRewardedAd(String unitId){
        Log.d(Tag,"unitId: " + unitId);

        // Until this has run, rg_doAdPlayer answers "SeeVdFailed" at once.
        rewardedAd =  MaxRewardedAd.getInstance(unitId, MelraTixHelper.getCurrentActivity() );
        rewardedAd.setListener(this);
        rewardedAd.loadAd();
    }

    private RGInterface.CallBackFunction callback = null;
    void rg_doAdPlayer(RGInterface.CallBackFunction func){

        if (rewardedAd == null) {
            if (func != null)
                func.callBackFunc("SeeVdFailed");
            return;
        }
        // Holding the callback lets onAdLoaded show the ad as soon as a reload finishes, and lets
        // onAdHidden report the result.
        this.callback = func;
        // Cleared so that a completion from an earlier viewing cannot count for this request.
        rg_seeFinish = false;

        if (rewardedAd.isReady())
        {
            rewardedAd.showAd();
        }
        else
        {
            rewardedAd.loadAd();
        }
    }
    private boolean rg_seeFinish = false;

    @Override
    public void onAdLoaded(final MaxAd maxAd) {

        RGEventDotHelper.do_MobEvent_loadingAdFinish("AdLovin");

        // With no pending request, a load only caches the ad until rg_doAdPlayer asks for it.
        if(callback != null){
            rewardedAd.showAd();
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final int errorCode) {
        // Retries 1000 ms later, and keeps retrying for as long as loads keep failing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rewardedAd.loadAd();
            }
        }, 1000);
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) { }

    @Override
    public void onAdClicked(final MaxAd maxAd) { }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final int errorCode) {
        rewardedAd.loadAd();
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        String status = "";

        // Only onRewardedVideoCompleted sets this, so closing the ad before the video ends yields
        // "SeeVdFailed".
        if (rg_seeFinish) {
            status = "Complete";

            RGEventDotHelper.do_MobEvent_SeeAdFinish(0, "AdLovin");
        } else {
            status = "SeeVdFailed";
            RGEventDotHelper.do_MobEvent_SeeAdFinish(1, "AdLovin");

        }

        if (callback != null) {
            callback.callBackFunc(status);
            // Cleared so the result is delivered once, and so a later background load does not
            // show an ad on its own.
            callback = null;
        }

        // Preloads the next ad so a later rg_doAdPlayer call can usually show it at once.
        rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd maxAd) { }

    @Override
    public void onRewardedVideoCompleted(final MaxAd maxAd) {
        rg_seeFinish = true;
    }

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) { }
}
