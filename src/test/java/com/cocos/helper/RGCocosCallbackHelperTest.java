/*
 * Checks that two routes for sending script to the engine, a raw call and the pay callback, reach
 * the bridge's recorded list in the order they were made. The pay argument is wrapped in double
 * quotes, and its own inner quote is escaped with a backslash.
 */
package com.cocos.helper;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RGCocosCallbackHelperTest {
    @Test
    public void scriptsReachTheEngineInOrder() throws Exception {
        AppLauncher.launch();
        // Clearing drops whatever the launch itself sent, so only this test's two scripts are
        // compared.
        Cocos2dxJavascriptJavaBridge.scripts.clear();

        RGCocosCallbackHelper.callCocosCreatorFunc("a();");
        RGCocosCallbackHelper.PayCallBack("x\"y");
        // Anything queued on the main looper runs here, before the list is read.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList("a();",
                "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_PayCallBack(\"x\\\"y\");"),
                Cocos2dxJavascriptJavaBridge.scripts);
    }
}
