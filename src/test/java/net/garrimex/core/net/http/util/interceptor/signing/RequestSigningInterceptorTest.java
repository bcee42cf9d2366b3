/*
 * Sends two JSON posts through GarriMexRequest to a MockWebServer and checks which of them carry
 * the signing headers. The base URL, context, endpoints and app key are set in that order before
 * any request. The bulletin list call is expected to be signed and the SDK init call unsigned, and
 * each recorded request is taken from the server in the order it was sent.
 */
package net.garrimex.core.net.http.util.interceptor.signing;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.common.AppConstants;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.cocos2dx.javascript.AppLauncher;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The component's requests are signed, but for the four URLs sent before a token exists. */
@RunWith(RobolectricTestRunner.class)
public class RequestSigningInterceptorTest {
    /**
     * The callbacks do nothing because the test reads what reached the server, not the response.
     */
    private static final ReqCallback<String> IGNORED = new ReqCallback<String>() {
        public void onAsyncFailure(String errCode, int httpCode, String errMsg) {
        }

        public void onAsyncReqSuccess(String result) {
        }
    };

    @Test
    public void everyRequestButTheUnsignedUrlsCarriesTheSignHeaders() throws Exception {
        // Lowers MockWebServer's logging to warnings to keep the test output short.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        MockWebServer server = new MockWebServer();
        server.start();
        AppLauncher.pointGarriMexAt(server.url("/").toString());
        GarriMexContext.getInstance().init(RuntimeEnvironment.getApplication());
        ApiEndpoints.init(RuntimeEnvironment.getApplication());
        AppConstants.appKey = "key";

        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.BULLETIN_LIST_URL, new JSONObject(), IGNORED);
        RecordedRequest signed = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/bulletin/list", signed.getPath());
        assertEquals("2.0", signed.getHeader("X-SV"));
        // A 36 character nonce fits a hyphenated UUID string and a 64 character sign fits a hex
        // SHA-256 digest; only the lengths are checked.
        assertEquals(36, signed.getHeader("nonce").length());
        assertEquals(64, signed.getHeader("sign").length());
        long sent = Long.parseLong(signed.getHeader("timestamp"));
        // The timestamp must be within 60000 ms of ServerClock.now(), the clock the signature is
        // compared against.
        assertEquals(ServerClock.now(), sent, 60000);

        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.SDK_INIT_URL, new JSONObject(), IGNORED);
        RecordedRequest unsigned = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/sdk/init", unsigned.getPath());
        // The absence of X-SV and sign shows this request skipped signing altogether.
        assertNull(unsigned.getHeader("X-SV"));
        assertNull(unsigned.getHeader("sign"));
        server.shutdown();
    }
}
