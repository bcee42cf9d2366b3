// Stand-in for the Cocos engine's renderer: no GL context here, so mGpuVer stays unset.
package org.cocos2dx.lib;

public class Cocos2dxRenderer {
    public String mGpuVer;
    private int mScreenWidth;
    private int mScreenHeight;

    public void setScreenWidthAndHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }
}
