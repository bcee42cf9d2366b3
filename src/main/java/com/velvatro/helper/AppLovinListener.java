/*
 * Drives one rewarded video ad from the AppLovin MAX SDK for the game. createRewardedAd makes and
 * loads the ad and registers this singleton as its listener. rg_doAdPlayer then shows the ad or
 * asks for a reload, and the SDK callbacks answer through a single stored game callback. That
 * callback gets "Complete" from onUserRewarded, or "SeeVdFailed" from onAdHidden when no reward
 * came, and is then cleared. Every load failure schedules a delayed reload, each close or display
 * failure reloads at once, and a repeated error code for the same ad unit is reported only once.
 */
package com.velvatro.helper;

import android.os.Handler;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.RGInerface.RGInterface;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

class AppLovinListener implements MaxRewardedAdListener{
    private MaxRewardedAd rewardedAd;
    /**
     * The game callback waiting on the current show request, or null when none is pending;
     * onAdLoaded takes a non-null value as the signal to show the ad as soon as it loads.
     */
    private RGInterface.CallBackFunction callback = null;
    public static final String Tag = "AppLovinListener";
    private static AppLovinListener _instance = null;
    /**
     * Set by onUserRewarded and cleared by each show request; onAdHidden reads it to decide
     * whether the close counts as a failed view.
     */
    private boolean rg_seeFinish = false;

    /**
     * Load failures since the last successful load; it sets the backoff delay in onAdLoadFailed
     * and is reset to 0 in onAdLoaded.
     */
    private int retryAttempt;

    /**
     * True after a load failure with code 204, false after any other failure or a successful load.
     */
    private boolean notFillFlag = false;

    /**
     * Error codes already reported, per ad unit id; load and display failures share it, so each
     * unit and code pair is reported once for the life of this instance.
     */
    private HashMap<String,HashSet<Integer>> _videoFailedReasonMap = new HashMap<>();

    /**
     * Lazily creates the one shared instance on first call.
     */
    public static AppLovinListener getInstance()
    {
        if (_instance == null)
        {
            _instance = new AppLovinListener();
        }

        return _instance;
    }

    /**
     * Must run before rg_doAdPlayer; until it does, rewardedAd is null and every show request
     * fails at once.
     */
    void createRewardedAd(String unitId)
    {
        Log.d(Tag, "unitId" + ": " + unitId);
        this.rewardedAd = MaxRewardedAd.getInstance(unitId);
        this.rewardedAd.setListener(this);
        // Setting the key before and after loadAd lets a crash report show whether the crash
        // happened inside the SDK call.
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_INIT");
        this.rewardedAd.loadAd();
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_INIT_DONE");
    }

    void rg_doAdPlayer(RGInterface.CallBackFunction callback)
    {
        // With no ad created, the caller gets an immediate failure and the alert, and no callback
        // is stored.
        if (this.rewardedAd == null)
        {
            RGCocosCallbackHelper.ReportError("rewarded Ad is null, is initializing: " + AppLovinHelper.getInstance().isInitializing);
            if (callback != null)
            {
                callback.callBackFunc("SeeVdFailed");
            }
            this.showDisplayErrorAlert();
            return;
        }
        this.callback = callback;
        // Reset so a reward from an earlier view cannot mark this one as finished.
        this.rg_seeFinish = false;

        if (this.rewardedAd.isReady())
        {
            this.rewardedAd.showAd(MelraTixHelper.getCurrentActivity());
            // A negative id means no game message box is open; the box is closed as the ad shows
            // and -1 records that none is open.
            if (RGAndroidCocosHelper.CurrentJSMsgBoxId >= 0)
            {
                RGCocosCallbackHelper.closeGameMsgBox(RGAndroidCocosHelper.CurrentJSMsgBoxId);
                RGAndroidCocosHelper.CurrentJSMsgBoxId = -1;
            }
        }
        else
        {
            FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_WATCH");
            // The callback stays stored, so if this reload succeeds, onAdLoaded shows the ad
            // without a new request and closes any message box then recorded.
            this.rewardedAd.loadAd();
            FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_WATCH_DONE");
            showDisplayErrorAlert();
        }
    }

    /**
     * Replaces any open game message box with the box named by the two fixed keys below; used both
     * when no ad exists and when it is not loaded yet.
     */
    public void showDisplayErrorAlert()
    {
        if (RGAndroidCocosHelper.CurrentJSMsgBoxId >= 0)
        {
            RGCocosCallbackHelper.closeGameMsgBox(RGAndroidCocosHelper.CurrentJSMsgBoxId);
            RGAndroidCocosHelper.CurrentJSMsgBoxId = -1;
        }
        RGCocosCallbackHelper.openGameMsgBox("system_131845","ad_not_fill");
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        RGEventDotHelper.do_MobEvent_loadingAdFinish("AdLovin");
        // A pending callback means a show request arrived while the ad was not ready, or a display
        // failed, so the freshly loaded ad is shown at once.
        if (this.callback != null)
        {
            this.rewardedAd.showAd(MelraTixHelper.getCurrentActivity());
            if (RGAndroidCocosHelper.CurrentJSMsgBoxId >= 0)
            {
                RGCocosCallbackHelper.closeGameMsgBox(RGAndroidCocosHelper.CurrentJSMsgBoxId);
                RGAndroidCocosHelper.CurrentJSMsgBoxId = -1;
            }
        }
        // A success ends the failure run, so the next failure starts the backoff again from 2 s.
        this.notFillFlag = false;
        this.retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, MaxError error) {
        int errorCode = error.getCode();
        boolean isDupError = false;
        // Only the first failure with each error code per unit goes to ReportError; repeats still
        // retry but are not sent.
        if (this._videoFailedReasonMap.containsKey(adUnitId))
        {
            HashSet<Integer> errorRecord = this._videoFailedReasonMap.get(adUnitId);
            if (errorRecord.contains(errorCode))
            {
                isDupError = true;
            }
            else
            {
                errorRecord.add(errorCode);
            }
        }
        else
        {
            HashSet<Integer> errorRecord = new HashSet<Integer>();
            errorRecord.add(errorCode);
            this._videoFailedReasonMap.put(adUnitId,errorRecord);
        }
        if (isDupError == false)
        {
            RGCocosCallbackHelper.ReportError("rewarded Ad " + adUnitId + " load failed: " + errorCode);
        }

        // retry is never set false, so every failure schedules a reload.
        Boolean retry = true;
        // 204: no fill
        if (errorCode == 204)
        {
            this.notFillFlag = true;
        }
        else
        {
            this.notFillFlag = false;
        }

        if (retry) {
            this.retryAttempt++;
            // Exponential backoff capped at 2^6 seconds: attempt 1 waits 2 s, attempt 3 waits 8 s,
            // and attempt 6 or later waits 64 s.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, this.retryAttempt)));
            // The no-argument Handler posts to the looper of the thread running this callback, so
            // the delayed reload runs on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_FAIL");
                    rewardedAd.loadAd();
                    FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_FAIL_DONE");
                }
            }, delayMillis );
        }
        Log.e(Tag, "onAdLoadFailed " + " errorCode: " + errorCode);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        int errorCode = error.getCode();
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_FAIL");
        // Reloads at once while the callback is still pending, so the next onAdLoaded tries to
        // show the ad again.
        this.rewardedAd.loadAd();
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_FAIL_DONE");
        boolean isDupError = false;
        // A null ad is recorded under a fixed fallback key, so it still gets one report per error
        // code.
        String adUnitId = ad != null ? ad.getAdUnitId() : "default-id-max-ad-null";
        // Same map as load failures: a display error whose code was already seen on a load failure
        // for that unit is not reported again.
        if (this._videoFailedReasonMap.containsKey(adUnitId))
        {
            HashSet<Integer> errorRecord = this._videoFailedReasonMap.get(adUnitId);
            if (errorRecord.contains(errorCode))
            {
                isDupError = true;
            }
            else
            {
                errorRecord.add(errorCode);
            }
        }
        else
        {
            HashSet<Integer> errorRecord = new HashSet<Integer>();
            errorRecord.add(errorCode);
            this._videoFailedReasonMap.put(adUnitId,errorRecord);
        }
        if (isDupError == false)
        {
            RGCocosCallbackHelper.ReportError("rewarded Ad " + adUnitId + " onAdDisplayFailed: " + errorCode);
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_HIDE");
        // No reward arrived before the close, so the view counts as failed: the event gets 1 and
        // the callback gets SeeVdFailed.
        if (rg_seeFinish == false) {
            RGEventDotHelper.do_MobEvent_SeeAdFinish(1,"AdLovin");
            RGInterface.CallBackFunction callback = this.callback;
            if (callback != null) {
                callback.callBackFunc("SeeVdFailed");
                this.callback = null;
            }
        }
        // Reloads after every close so the next request finds a ready ad; the callback is already
        // null here, so onAdLoaded will not show it on its own.
        this.rewardedAd.loadAd();
        FirebaseCrashlytics.getInstance().setCustomKey("CrashCheckTag","AD_HIDE_DONE");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        // Set first, so a later onAdHidden skips the failure report. The callback is cleared so it
        // fires only once; a reward after onAdHidden finds it already answered and cleared.
        this.rg_seeFinish = true;
        // Event code 0 here against 1 in onAdHidden separates rewarded views from unrewarded
        // closes.
        RGEventDotHelper.do_MobEvent_SeeAdFinish(0,"AdLovin");
        AdHelper.getInstance().trackNetWork();
        if (this.callback != null) {
            this.callback.callBackFunc("Complete");
            this.callback = null;
        }
    }
}
