/*
 * Checks NetEnvChecker's one-shot network report. Given a JSON array of targets, it resolves each
 * one and tries to connect. It then sends a single js_ReportNetLog script whose argument is the
 * URI-encoded log: a network header line, then one line per target. The test builds three cases on
 * loopback: a port with a listening socket, a port just freed, and a host under the reserved
 * .invalid domain.
 */
package com.util.net;

import android.net.Uri;

import com.MelraTix.MelraTixHelper;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetEnvCheckerTest {
    private static final String PREFIX = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_ReportNetLog(\"";

    @Test
    public void reportsOpenClosedAndUnknownHostsInOneLog() throws Exception {
        AppLauncher.launch();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        int closed;
        // Binding to port 0 picks a free port. Closing it at once leaves that port with no
        // listener, so the connect to it fails.
        try (ServerSocket gone = new ServerSocket(0)) {
            closed = gone.getLocalPort();
        }
        try (ServerSocket open = new ServerSocket(0)) {
            new NetEnvChecker(MelraTixHelper.getContext()).startCheckNet(
                    "[\"127.0.0.1:" + open.getLocalPort() + "\",\"http://127.0.0.1:" + closed + "/x\",\"no-such-host.invalid\"]");
            // The report arrives from other threads. The loop polls for up to 20 s, idling the
            // looper so that posted scripts land.
            for (long end = System.currentTimeMillis() + 20000; Cocos2dxJavascriptJavaBridge.scripts.isEmpty()
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
                ShadowLooper.idleMainLooper();
            }
            assertEquals(1, Cocos2dxJavascriptJavaBridge.scripts.size());
            String script = Cocos2dxJavascriptJavaBridge.scripts.get(0);
            assertTrue(script, script.startsWith(PREFIX) && script.endsWith("\");"));
            // Strips the prefix and the trailing three characters "); then URI-decodes the rest
            // into lines.
            String[] lines = Uri.decode(script.substring(PREFIX.length(), script.length() - 3)).split("\n");

            assertEquals(4, lines.length);
            assertTrue(lines[0], lines[0].startsWith("network: "));
            assertTrue(lines[1], lines[1].matches("127\\.0\\.0\\.1:\\d+: dns 127\\.0\\.0\\.1 \\d+ms, connect \\d+ ok \\d+ms"));
            assertTrue(lines[2], lines[2].contains(", connect " + closed + " failed: "));
            assertTrue(lines[3], lines[3].startsWith("no-such-host.invalid: dns failed: "));
        }
    }
}
