package com.velvatro.helper;

import android.os.Bundle;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.RGInerface.RGInterface;
import com.util.SharePreferenceUtil;

/**
 * The game's rewarded-ad network (AppLovin MAX, through AppLovinHelper) as the lifecycle and the
 * bridge see it. Ads start only once the player has accepted the ad permission (kept across
 * starts, cleared by DeleteAuthorizeInfo).
 */
public class AdHelper {
    public static final String Tag = "AdHelper";
    private static final String AD_AUTHED_KEY = "topwar_permission_AD_authed";
    private static final String AD_AUTHED_TIME_KEY = "topwar_permission_AD_authed_timeCut";

    private static AdHelper _instance;

    public static AdHelper getInstance() {
        if (_instance == null) {
            _instance = new AdHelper();
        }
        return _instance;
    }

    public static void rg_onCreateGame(Bundle savedInstanceState) {
        if (isAuthed())
            AppLovinHelper.rg_onCreate(savedInstanceState);
    }

    public static void rg_onReadyToLogin(boolean isAfterUpdate) {
        Log.d(Tag, "rg_onReadyToLogin " + isAfterUpdate);
        if (isAuthed())
            AppLovinHelper.rg_onCreate(null);
    }

    public static void rg_onEnterGame() {
        if (isAuthed())
            AppLovinHelper.rg_onCreate(null);
    }

    /**
     * The player accepted the ad permission: it is recorded with its time, and ads start.
     */
    public static void rg_authPermissions() {
        SharePreferenceUtil.setPreferenceBoolean(MelraTixHelper.getContext(), AD_AUTHED_KEY, true);
        SharePreferenceUtil.setSettingLong(MelraTixHelper.getContext(), AD_AUTHED_TIME_KEY, System.currentTimeMillis());
        AppLovinHelper.rg_onCreate(null);
    }

    private static boolean isAuthed() {
        return SharePreferenceUtil.getSharePreferenceBoolean(MelraTixHelper.getContext(), AD_AUTHED_KEY, false);
    }

    /**
     * The callback gets "Complete" once the ad was watched, or "SeeVdFailed".
     */
    public void rg_doWatchAdMob(String adPlatform, RGInterface.CallBackFunction cb) {
        AppLovinHelper.getInstance().adModDoWatch(adPlatform, cb);
    }

    public String getADType() {
        return "AdLovin";
    }

    /**
     * Reports a watched ad of this network.
     */
    public void trackNetWork() {
        RGEventDotHelper.do_ModEvent_WatchAd(getADType());
    }
}
