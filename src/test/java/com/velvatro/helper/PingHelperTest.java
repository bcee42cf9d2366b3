/*
 * Checks PingHelper's choice of server line and CDN host against local MockWebServers, reading the
 * answer from the bridge scripts. startLineTest must report the first line whose
 * /appServerListServlet answers 200; if none does, it reports the first entry.
 * cdnDownloadBenchmark downloads the same file from each host and must report the faster one. Both
 * are asynchronous, so awaitScript polls the bridge until the expected callback appears.
 */
package com.velvatro.helper;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okio.Buffer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PingHelperTest {
    private static final String JS = "window.AppNativeJSCallback&&window.AppNativeJSCallback.";

    @Before
    public void start() throws Exception {
        AppLauncher.launch();
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    private static void awaitScript(String script) throws Exception {
        assertTrue(script, AppLauncher.await(() -> Cocos2dxJavascriptJavaBridge.scripts.contains(script)));
    }

    @Test
    public void firstLineAnswering200WinsAndWithNoneTheFirstEntryIsTaken() throws Exception {
        // The line servers use HTTPS, so they are given a certificate that the app trusts for
        // 127.0.0.1.
        HandshakeCertificates certificate = AppLauncher.trustedLoopbackCertificate();
        MockWebServer down = new MockWebServer();
        MockWebServer up = new MockWebServer();
        for (MockWebServer line : new MockWebServer[]{down, up}) {
            line.useHttps(certificate.sslSocketFactory(), false);
            line.start();
        }
        // Each server answers one request per round. In round one, down answers 500 and up answers
        // 200; in round two both fail, with 500 and 503.
        down.enqueue(new MockResponse().setResponseCode(500));
        down.enqueue(new MockResponse().setResponseCode(500));
        up.enqueue(new MockResponse());
        up.enqueue(new MockResponse().setResponseCode(503));
        String lines = "[\"https://127.0.0.1:" + down.getPort() + "\",\"127.0.0.1:" + up.getPort() + "\"]";

        PingHelper.getInstance().startLineTest(lines);
        awaitScript(JS + "js_findBestConnectIpCallback(\"android\",\"127.0.0.1:" + up.getPort() + "\");");
        assertTrue(up.takeRequest().getPath().equals("/appServerListServlet"));

        // In round two no line answers 200, so the first entry is reported, without its scheme.
        String fallback = JS + "js_findBestConnectIpCallback(\"android\",\"127.0.0.1:" + down.getPort() + "\");";
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        PingHelper.getInstance().startLineTest(lines);
        awaitScript(fallback);
        down.shutdown();
        up.shutdown();

        // No line can be reached at all: the first entry is still taken.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // Both servers are shut down, and the first entry is still reported.
        PingHelper.getInstance().startLineTest(lines);
        awaitScript(fallback);
    }

    @Test
    public void fasterCdnIsReported() throws Exception {
        MockWebServer slow = new MockWebServer();
        MockWebServer fast = new MockWebServer();
        // The slow server sends 32768 bytes in 4096-byte pieces every 50 ms. That adds about 8
        // pauses, or 400 ms, while the fast server sends at full speed.
        slow.enqueue(new MockResponse().setBody(new Buffer().write(new byte[32768])).throttleBody(4096, 50, TimeUnit.MILLISECONDS));
        fast.enqueue(new MockResponse().setBody(new Buffer().write(new byte[32768])));
        slow.start();
        fast.start();

        // The arguments are the scheme, a JSON array of hosts and the path that each host serves.
        PingHelper.getInstance().cdnDownloadBenchmark("http://",
                "[\"127.0.0.1:" + slow.getPort() + "\",\"127.0.0.1:" + fast.getPort() + "\"]", "/bench.bin");
        awaitScript(JS + "js_findBestCDNCallback(\"android\",\"127.0.0.1:" + fast.getPort() + "\");");
        assertTrue(slow.takeRequest().getPath().equals("/bench.bin"));
        slow.shutdown();
        fast.shutdown();
    }
}
