package com.velvatro.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.MelraTix.MelraTixHelper;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.common.AppConstants;
import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.common.UserProfile;
import net.garrimex.config.GarriMexContext;
import net.garrimex.ui.GarriMexActivity;

/**
 * The game's entry to the customer-service component (net.garrimex). The app key and whether the
 * announcement popup shows come from the manifest's meta-data, beside the backend's address.
 */
public class GarriMexManager {
    private static final String TAG = "GarriMexManager";
    public static final String APP_KEY = "net.garrimex.APP_KEY";
    public static final String ANNOUNCEMENT_POPUP = "net.garrimex.ANNOUNCEMENT_POPUP";
    private static GarriMexManager _instance = null;

    public static GarriMexManager getInstance() {
        if (_instance == null) {
            _instance = new GarriMexManager();
        }
        return _instance;
    }

    public void init() {
        Context context = MelraTixHelper.getContext();
        GarriMexContext.getInstance().init(context);
        ApiEndpoints.init(context);
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            AppConstants.appKey = meta.getString(APP_KEY);
            GarriMexThemeConfig.OptionLimits.announcementPopupEnabled = meta.getBoolean(ANNOUNCEMENT_POPUP);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "init " + e);
        }
    }

    /** Sets the player and the language, then opens the customer-service screen on the UI thread. */
    public void showElva(String fungroup, String uid, String lang, String userName, String langList, String disableLanguageList) {
        UserProfile.userId = uid;
        UserProfile.userKey = uid;
        UserProfile.username = userName;
        UserProfile.nickname = userName;
        AppConstants.language = lang;
        final Activity activity = MelraTixHelper.getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, GarriMexActivity.class));
            }
        });
    }

    /** Called on the UI thread; an open customer-service screen shows the new language at once. */
    public void updateLanguage(String lang) {
        AppConstants.language = lang;
        GarriMexActivity.refreshLanguage();
    }
}
