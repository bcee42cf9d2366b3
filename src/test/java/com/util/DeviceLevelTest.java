/*
 * Checks that DeviceLevel gives total memory in bytes straight from the ActivityManager's memory
 * info, and gives a non-empty hardware name.
 */
package com.util;

import android.app.ActivityManager;
import android.content.Context;

import com.MelraTix.MelraTixHelper;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceLevelTest {
    @Test
    public void memoryIsInBytesAndCpuHasAName() throws Exception {
        AppLauncher.launch();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3221225472 bytes. Getting the same number back shows no unit conversion
        // takes place.
        info.totalMem = 3L << 30;
        shadowOf((ActivityManager) MelraTixHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);

        assertEquals(3L << 30, DeviceLevel.getTotalMemory());
        assertFalse(DeviceLevel.getHardWare().isEmpty());
    }
}
