/*
 * Exercises the engine's HttpURLConnection wrapper, built on the bundled OkHttp client, against
 * the loopback echo server with plain JUnit. Request headers and body come back in the echoed
 * response, and failures leave the response code at 0.
 */
package org.cocos2dx.lib;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.*;

public class HttpURLConnectionTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own client, shared by that
     * test's connections.
     */
    private final OkHttpClient client = new OkHttpClient();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = AppLauncher.echoServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getAndPostCarryHeadersAndBody() throws Exception {
        HttpURLConnection get = new HttpURLConnection(client, server.url("/config?v=1").toString());
        get.setRequestProperty("X-Token", "abc");
        get.connect();
        assertEquals(200, get.getResponseCode());
        // The echo server returns the request line in X-Request, showing the path and query went
        // out as given.
        assertEquals("GET /config?v=1 HTTP/1.1", get.getResponseHeaderByKey("X-Request"));
        // The header map is keyed in lower case, so the X-Token sent comes back under x-token.
        assertEquals(Collections.singletonList("abc"), get.getResponseHeaders().get("x-token"));
        get.disconnect();

        HttpURLConnection post = new HttpURLConnection(client, server.url("/report").toString());
        post.setRequestMethod("POST");
        post.setReadTimeout(2000);
        post.setRequestProperty("Content-Type", "application/json");
        post.setRequestBody("{\"lv\":3}".getBytes());
        post.connect();
        assertEquals("POST /report HTTP/1.1", post.getResponseHeaderByKey("X-Request"));
        assertEquals("application/json", post.getResponseHeaderByKey("Content-Type"));
        assertEquals("{\"lv\":3}", new String(post.getReponseContent()));
        post.disconnect();
        // Once disconnected, the connection reports response code 0.
        assertEquals(0, post.getResponseCode());
    }

    @Test
    public void aBadUrlOrARefusedConnectionFails() throws Exception {
        // A URL with no scheme is rejected when the connection is built, before any connect.
        assertThrows(IllegalArgumentException.class, () -> new HttpURLConnection(client, "no-scheme/path"));

        HttpURLConnection refused = new HttpURLConnection(client, server.url("/").toString());
        // Shut down after the connection is built but before connect, so connect fails with an
        // IOException and no response code is set.
        server.shutdown();
        assertThrows(IOException.class, refused::connect);
        assertEquals(0, refused.getResponseCode());
    }
}
