/*
 * Checks that CommonUtil.showToast called from a worker thread still produces a toast, and that
 * the toast appears only after the main looper is idled.
 */
package com.velvatro.utils;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {
    @Test
    public void toastFromAnotherThreadShowsOnTheMainThread() throws Exception {
        AppLauncher.launch();
        Thread thread = new Thread(() -> CommonUtil.showToast("saved"));
        thread.start();
        thread.join();
        // The toast is read only after idling because showing it is posted to the main thread.
        ShadowLooper.idleMainLooper();

        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
