// Stand-in for the Cocos engine's GL view: a plain view that holds the renderer and tells it its size.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {
    private final Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mRenderer.setScreenWidthAndHeight(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRenderer.setScreenWidthAndHeight(w, h);
    }

    public Cocos2dxRenderer getCocos2dxRenderer() {
        return mRenderer;
    }
}
