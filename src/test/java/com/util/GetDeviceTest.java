/*
 * Checks the device id over its life. A new install has nothing stored, so readDeviceID gives an
 * empty string. getDeviceId makes a 32-digit lowercase hex id, and that id is read back unchanged
 * after a second launch. An id already stored under topwar_local_deviceid is returned rather than
 * a new one being made.
 */
package com.util;

import com.MelraTix.MelraTixHelper;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GetDeviceTest {
    @Test
    public void deviceIdIsMadeOnceAndKeptAfterRestart() throws Exception {
        AppLauncher.launch();
        assertEquals("", GetDevice.readDeviceID(MelraTixHelper.getContext()));
        String id = GetDevice.getDeviceId(MelraTixHelper.getContext());
        assertTrue(id, id.matches("[0-9a-f]{32}"));

        // A second launch acts as a restart; the stored id has to survive it.
        AppLauncher.launch();
        assertEquals(id, GetDevice.readDeviceID(MelraTixHelper.getContext()));
        String mac = GetDevice.getDeviceMacAddr(MelraTixHelper.getContext());
        // The MAC may be empty. Otherwise it is uppercase hex pairs joined by colons.
        assertTrue(mac, mac.isEmpty() || mac.matches("[0-9A-F]{2}(:[0-9A-F]{2})*"));
    }

    @Test
    public void storedIdIsReusedNotRemade() throws Exception {
        AppLauncher.launch();
        SharePreferenceUtil.setPreferenceString(MelraTixHelper.getContext(), "topwar_local_deviceid", "stored-id");

        assertEquals("stored-id", GetDevice.getDeviceId(MelraTixHelper.getContext()));
    }
}
