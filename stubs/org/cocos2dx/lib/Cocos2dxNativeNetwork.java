// Stand-in for the Cocos engine's C++ side of WebSocket and XMLHttpRequest, no native library. Under
// Robolectric it takes the place of Cocos2dxWebsocket's native callbacks (robolectric.properties
// names it), keeping and printing each event they report; its statics make the engine's calls into
// Cocos2dxWebsocket and HttpURLConnection, so a run can drive them as the game's JS does.
package org.cocos2dx.lib;

import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okio.ByteString;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(Cocos2dxWebsocket.class)
public class Cocos2dxNativeNetwork {
    public static final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private static final Map<Integer, Cocos2dxWebsocket> sockets = new ConcurrentHashMap<>();
    private static final OkHttpClient client = new OkHttpClient();

    private static void report(String event) {
        System.out.println("native: " + event);
        events.add(event);
    }

    /** The next event, waiting up to 5 s for it (null if none came). */
    public static String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    @Implementation
    protected void nativeOnOpen(int id, long useTime, String ip) {
        report("open " + id + " " + ip);
    }

    @Implementation
    protected void nativeOnFailure(int id, String errMsg) {
        report("failure " + id + " " + errMsg);
    }

    @Implementation
    protected void nativeOnClosed(int id, int code, String reason) {
        report("closed " + id + " " + code + " " + reason);
    }

    @Implementation
    protected void nativeOnClosing(int id, int code, String reason) {
        report("closing " + id + " " + code + " " + reason);
    }

    @Implementation
    protected void nativeOnMessage(int id, boolean useCompress, String text, long timestamp) {
        report("message " + id + " " + text);
    }

    @Implementation
    protected void nativeOnMessageB(int id, boolean useCompress, ByteBuffer data, int len, long timestamp) {
        byte[] bytes = new byte[len];
        data.duplicate().position(0).get(bytes);
        report("binary " + id + " " + ByteString.of(bytes).hex());
    }

    /** JS `new WebSocket(url)`: returns the socket's first event. */
    public static String wsCreate(int id, String url, boolean useCustomCompress) throws InterruptedException {
        sockets.put(id, Cocos2dxWebsocket.Create(id, url, useCustomCompress));
        return next();
    }

    /** JS `ws.send(text)`: returns the next event (the loopback server's echo). */
    public static String wsSend(int id, String text) throws InterruptedException {
        sockets.get(id).send(text);
        return next();
    }

    /** JS `ws.send(arrayBuffer)`, the bytes given in hex. */
    public static String wsSendBinary(int id, String hex) throws InterruptedException {
        sockets.get(id).send(ByteString.decodeHex(hex).toByteArray());
        return next();
    }

    /** JS `ws.close(code, reason)`: returns the closing and closed events. */
    public static String wsClose(int id, int code, String reason) throws InterruptedException {
        sockets.remove(id).close(code, reason);
        return next() + ", " + next();
    }

    /** One XMLHttpRequest; headers as a JSON object. Returns status, headers and body. */
    public static String xhr(String method, String url, String headers, String body) throws Exception {
        HttpURLConnection connection = new HttpURLConnection(client, url);
        connection.setRequestMethod(method);
        JSONObject h = new JSONObject(headers);
        for (Iterator<String> keys = h.keys(); keys.hasNext(); ) {
            String key = keys.next();
            connection.setRequestProperty(key, h.getString(key));
        }
        if (body != null) {
            connection.setRequestBody(body.getBytes(StandardCharsets.UTF_8));
        }
        connection.connect();
        String result = connection.getResponseCode() + " " + connection.getResponseMessage() + " "
                + connection.getResponseHeaders() + " " + new String(connection.getReponseContent(), StandardCharsets.UTF_8);
        connection.disconnect();
        return result;
    }
}
