// Stand-in for the Cocos engine's Cocos2dxActivity: pure Java, loads no native library. It builds the
// engine's view tree (GL view, edit box) and runs GL-thread work in order on the main Looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    protected FrameLayout mFrameLayout;
    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
        mFrameLayout.addView(mGLSurfaceView);
        mFrameLayout.addView(new Cocos2dxEditBox(this));
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        mGLHandler.post(runnable);
    }
}
