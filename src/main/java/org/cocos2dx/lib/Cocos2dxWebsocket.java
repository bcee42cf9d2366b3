/*
 * Bridges okhttp WebSocket events to native callbacks, tagging each with the integer id given at
 * creation. Create opens the socket on one static OkHttpClient shared by all instances and records
 * a start time that onOpen turns into a connect duration. Text and binary messages are forwarded
 * with the compression flag and a receive timestamp in milliseconds; binary ones pass through a
 * reused direct buffer. send, close and cancel do nothing, and queueSize returns 0, while no
 * socket is set.
 */
package org.cocos2dx.lib;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okhttp3.WebSocket;
import org.cocos2dx.okhttp3.WebSocketListener;
import org.cocos2dx.okhttp3.internal.connection.StreamAllocation;
import org.cocos2dx.okio.ByteString;

public class Cocos2dxWebsocket extends WebSocketListener {

    private int _id;
    private static OkHttpClient _sharedClient = new OkHttpClient.Builder().build();
    private WebSocket _webSocket;
    private ByteBufferOutputStream _receiveStream;
    private long _startConnectTime;
    private boolean _useCustomCompress;


    //region c++ function
    native void nativeOnOpen(int id, long useTime, String ip);

    native void nativeOnFailure(int id, String errMsg);

    native void nativeOnClosed(int id, int code, String reason);

    native void nativeOnClosing(int id, int code, String reason);

    native void nativeOnMessage(int id, boolean useCompress, String text, long timestamp);

    native void nativeOnMessageB(int id, boolean useCompress, ByteBuffer data, int len, long timestamp);

    //endregion


    //region okhttp listeners

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        String ip = "";
        try {
            // The remote IP is read through private okhttp members: the socket's call field, then
            // that call's streamAllocation method; any failure leaves ip as an empty string and
            // the open is still reported.
            Field field = webSocket.getClass().getDeclaredField("call");
            field.setAccessible(true);
            Object call = field.get(webSocket);

            Method method = call.getClass().getDeclaredMethod("streamAllocation");
            method.setAccessible(true);
            StreamAllocation streamAllocation = (StreamAllocation) method.invoke(call);
            ip = streamAllocation.route().socketAddress().getAddress().getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //毫秒为单位
        long connectMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - _startConnectTime);
        nativeOnOpen(_id, connectMillis, ip);
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (_receiveStream == null) {
            // The first binary message allocates a direct buffer of exactly its size; later
            // messages reuse it, with reset rewinding it and growing it when a message is larger.
            _receiveStream = new ByteBufferOutputStream(ByteBuffer.allocateDirect(bytes.size()), true);
        } else {
            _receiveStream.reset(bytes.size());
        }

        try {
            bytes.write(_receiveStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The buffer can be larger than the message, so the byte count is passed with it; its
        // contents are overwritten by the next binary message.
        nativeOnMessageB(_id, _useCustomCompress, _receiveStream.getWrappedBuffer(), bytes.size(), System.currentTimeMillis());
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        nativeOnMessage(_id, _useCustomCompress, text, System.currentTimeMillis());
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        String errMsg;
        errMsg = t.getMessage();
        // A missing or empty exception message falls back to the HTTP response message, or to an
        // empty string when there is no response.
        if (errMsg == null || errMsg.isEmpty()) {
            errMsg = response != null ? response.message() : "";
        }
        nativeOnFailure(_id, errMsg);
    }


    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        nativeOnClosing(_id, code, reason);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        nativeOnClosed(_id, code, reason);
    }


    //endregion


    public void send(String msg) {
        if (_webSocket != null)
            _webSocket.send(msg);
    }

    public void send(byte[] bytes) {
        if (_webSocket != null)
            _webSocket.send(ByteString.of(bytes, 0, bytes.length));
    }

    public void cancel() {
        if (_webSocket != null)
            _webSocket.cancel();
    }

    public void close(int code, String reason) {
        if (_webSocket != null)
            _webSocket.close(code, reason);
    }

    public long queueSize() {
        if (_webSocket != null)
            return _webSocket.queueSize();

        return 0;
    }


    /**
     * Leaves _webSocket unset; Create assigns it, so on an instance built directly the send and
     * close methods do nothing.
     */
    public Cocos2dxWebsocket(int id, boolean useCustomCompress) {
        this._id = id;
        _receiveStream = null;
        _useCustomCompress = useCustomCompress;
    }


    public static Cocos2dxWebsocket Create(int id, String url, boolean useCustomCompress) {
        Cocos2dxWebsocket ws = new Cocos2dxWebsocket(id, useCustomCompress);
        ws._webSocket = _sharedClient.newWebSocket(new Request.Builder().url(url).build(), ws);
        ws._startConnectTime = System.nanoTime();
        return ws;
    }
}
