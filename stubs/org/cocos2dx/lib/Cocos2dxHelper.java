// Stand-in for the Cocos engine's Cocos2dxHelper: the activity, its files folder and its assets.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.res.AssetManager;

public class Cocos2dxHelper {
    private static Activity sActivity;

    public static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static String getWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }

    public static AssetManager getAssetManager() {
        return sActivity.getAssets();
    }
}
