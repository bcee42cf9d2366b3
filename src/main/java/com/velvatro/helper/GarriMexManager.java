package com.velvatro.helper;

import com.MelraTix.MelraTixHelper;

import net.garrimex.common.AppConstants;
import net.garrimex.common.UserProfile;
import net.garrimex.config.GarriMexContext;

/**
 * The game's entry to the customer-service component (net.garrimex).
 */
public class GarriMexManager {
    private static GarriMexManager _instance = null;

    public static GarriMexManager getInstance() {
        if (_instance == null) {
            _instance = new GarriMexManager();
        }
        return _instance;
    }

    public void init() {
        GarriMexContext.getInstance().init(MelraTixHelper.getContext());
    }

    public void showElva(String fungroup, String uid, String lang, String userName, String langList, String disableLanguageList) {
        UserProfile.userId = uid;
        UserProfile.userKey = uid;
        UserProfile.username = userName;
        AppConstants.language = lang;
    }

    public void updateLanguage(String lang) {
        AppConstants.language = lang;
    }
}
