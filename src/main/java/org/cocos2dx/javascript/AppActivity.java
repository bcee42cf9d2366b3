package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cocos.helper.RGCocosCallbackHelper;
import com.topwar.gp.R;
import com.velvatro.helper.PlatformHelper;
import com.velvatro.helper.PushHelper;
import com.velvatro.helper.RGLifecycleManager;
import com.velvatro.helper.RGUpgradeHelper;
import com.velvatro.sdkManager.RGSDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

/**
 * The app's start: the game's activity. It forwards the activity's callbacks to the helpers and
 * keeps a launch cover and a fix button over the game until the game says so.
 */
public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = AppActivity.class.getName();
    private static AppActivity sInstance = null;

    public Cocos2dxRenderer rendererTag;
    private ImageView mImgView;
    private Button mFixButton;

    public static AppActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance started over the running game closes at once and forwards nothing.
        if (RGSDKManager.rg_needCheckIsTaskRoot() && !isTaskRoot()) {
            finish();
            return;
        }
        sInstance = this;
        RGLifecycleManager.rg_onCreate(savedInstanceState);
        PlatformHelper.getInstance().initPlatformApi();
        PushHelper.getInstance().initPushService(this);
        rendererTag = getGLSurfaceView().getCocos2dxRenderer();

        mImgView = new ImageView(this);
        mImgView.setImageResource(R.drawable.launch_cover);
        mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mFrameLayout.addView(mImgView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Nothing here tells what the fix button does when pressed: it only shows during start-up.
        mFixButton = new Button(this);
        mFixButton.setText(R.string.fix_client);
        mFrameLayout.addView(mFixButton, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    /** Takes the fix button away once the game has synced; safe to call again. */
    public void hideFixButton() {
        if (mFixButton != null) {
            mFrameLayout.removeView(mFixButton);
            mFixButton = null;
        }
    }

    /** Takes the launch cover away once the game has loaded; safe to call again. */
    public void removeImgView() {
        if (mImgView != null) {
            mFrameLayout.removeView(mImgView);
            mImgView = null;
        }
    }

    /** The game entered the world (once per process): ads, SDK and customer service start. */
    public void onEnterGame() {
        try {
            RGLifecycleManager.rg_onEnterGame();
        } catch (Exception e) {
            Log.e(TAG, "onEnterGame " + e);
        }
    }

    public void OnReadyToLogin(boolean isAfterUpdate) {
        try {
            RGLifecycleManager.rg_onReadyToLogin(isAfterUpdate);
        } catch (Exception e) {
            Log.e(TAG, "OnReadyToLogin " + e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        RGLifecycleManager.rg_onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RGSDKManager.rg_onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        RGLifecycleManager.rg_onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RGLifecycleManager.rg_onResume();
        RGCocosCallbackHelper.OnShowCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RGLifecycleManager.rg_onPause();
        RGCocosCallbackHelper.OnHideCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RGLifecycleManager.rg_onStop();
    }

    /** rg_onDestroy ends the process, so it comes last, and only for the game's own instance. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            RGLifecycleManager.rg_onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            RGLifecycleManager.rg_onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult " + e);
        }
        try {
            PlatformHelper.getInstance().onActivityResultPlatform(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.e(TAG, "onActivityResultPlatform " + e);
        }
        if (requestCode == RGUpgradeHelper.ApkPermCode) {
            RGUpgradeHelper.installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RGLifecycleManager.rg_onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        RGLifecycleManager.rg_onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        RGLifecycleManager.rg_onRestoreInstanceState(savedInstanceState);
    }

    /** Rotation, resize and folds stay in this instance (configChanges); the game learns the rotation. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RGLifecycleManager.rg_onConfigurationChanged(newConfig);
        RGCocosCallbackHelper.setJSOrientation(getWindowManager().getDefaultDisplay().getRotation());
    }

    /** Back belongs to the game: finishing here would end the process (rg_onDestroy). */
    @Override
    public void onBackPressed() {
        RGLifecycleManager.rg_onBackPressed();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RGSDKManager.getInstance().rg_onTrimMemory(level);
    }
}
