package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cocos.helper.RGCocosCallbackHelper;
import com.topwar.gp.R;
import com.velvatro.helper.PushHelper;
import com.util.RGCommonUtil;
import com.util.permission.PermissionSupervisor;
import com.velvatro.helper.RGUpgradeHelper;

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
        sInstance = this;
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RGCocosCallbackHelper.OnShowCallback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RGCocosCallbackHelper.OnHideCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RGCommonUtil.getInstance().onPhotoActivityResult(requestCode, resultCode, data);
        if (requestCode == RGUpgradeHelper.ApkPermCode) {
            RGUpgradeHelper.installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionSupervisor.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
