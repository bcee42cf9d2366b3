/*
 * Collects request settings through setters, runs them as one synchronous okhttp call in connect,
 * then exposes the stored response through getters. connect reuses the client passed in unless a
 * timeout or SSL socket factory was set; in that case it builds a derived client and keeps it for
 * later connects. Response getters return null, or 0 for the code, until connect succeeds, and
 * disconnect cancels the call and closes the response.
 */
package org.cocos2dx.lib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.HttpUrl;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;

public class HttpURLConnection {

    private OkHttpClient _client;
    private HttpUrl _url = null;
    /**
     * A negative timeout means unset and keeps the client's own value; timeouts are in
     * milliseconds.
     */
    private int _connectTimeout = -1;
    private int _readTimeout = -1;
    private String _method = null;
    private SSLSocketFactory _sf = null;
    private X509TrustManager _trustManager = null;
    /**
     * Flat list of alternating keys and values, so entry i is a key and entry i + 1 its value.
     */
    private ArrayList<String> _headerList = null;
    private Response _response = null;
    private byte[] _requestBodyBA = null;
    private Call _call = null;

    public HttpURLConnection(OkHttpClient client, String url) {
        _client = client;
        _url = HttpUrl.get(url);
    }

    public HttpUrl getURL() {
        return _url;
    }

    public void setConnectTimeout(int timeOut) {
        _connectTimeout = timeOut;
    }

    public void setReadTimeout(int timeOut) {
        _readTimeout = timeOut;
    }

    public void setRequestMethod(String method) {
        _method = method;
    }

    public void setSSLSocketFactory(SSLSocketFactory sf, X509TrustManager trustManager) {
        _sf = sf;
        _trustManager = trustManager;
    }

    /**
     * Repeated keys are all kept, and each becomes a separate header line.
     */
    public void setRequestProperty(String key, String value) {
        if (_headerList == null)
            _headerList = new ArrayList<String>();

        _headerList.add(key);
        _headerList.add(value);
    }

    public void setRequestBody(byte[] body) {
        //mediaType应该通过HTTP header确定请求body的MIME类型.
        _requestBodyBA = body;
    }

    public void connect() throws IOException {

        OkHttpClient httpClient = null;

        if (_connectTimeout < 0 && _readTimeout < 0 && _sf == null)
            httpClient = _client;
        else {
            OkHttpClient.Builder builder = _client.newBuilder();
            if (_connectTimeout >= 0)
                builder.connectTimeout(_connectTimeout, TimeUnit.MILLISECONDS);

            if (_readTimeout >= 0)
                builder.readTimeout(_readTimeout, TimeUnit.MILLISECONDS);

            if (_sf != null)
                builder.sslSocketFactory(_sf, _trustManager);

            // The derived client replaces _client, so its settings carry over to any later connect
            // on this object.
            _client = builder.build();
            httpClient = _client;
        }

        Request.Builder builder = new Request.Builder().url(_url);
        if (_method != null || _headerList != null) {
            MediaType mediaType = null;
            if (_headerList != null) {
                for (int i = 0, j = _headerList.size(); i < j; i += 2) {
                    String key = _headerList.get(i);
                    String val = _headerList.get(i + 1);
                    builder.addHeader(key, val);

                    // Content-Type is matched case-insensitively to pick the body's media type; if
                    // it appears more than once, the last value wins.
                    if (key.toLowerCase().compareTo("content-type") == 0) {
                        mediaType = MediaType.get(val.trim());
                    }
                }
            }

            if (_method != null) {
                RequestBody requestBody = null;
                // A body is sent only with an explicit method and a Content-Type header, and it is
                // cleared after use, so a second connect sends none. Without a method, okhttp's
                // default GET is used even when headers are set.
                if (_requestBodyBA != null && mediaType != null) {
                    requestBody = RequestBody.create(mediaType, _requestBodyBA);
                    _requestBodyBA = null;
                }

                builder.method(_method, requestBody);
            }
        }

        Request request = builder.build();
        _call = httpClient.newCall(request);
        _response = _call.execute();
    }

    public Map<String, List<String>> getResponseHeaders() {
        if (_response != null) {
            return _response.headers().toMultimap();
        }

        return null;
    }

    public String getResponseHeaderByKey(String key) {
        if (_response != null) {
            return _response.header(key);
        }

        return null;
    }

    public byte[] getReponseContent() throws IOException {
        if (_response != null) {
            return _response.body().bytes();
        }

        return null;
    }

    public int getResponseCode() {
        if (_response != null) {
            return _response.code();
        }
        return 0;
    }

    public String getResponseMessage() {
        if (_response != null) {
            return _response.message();
        }
        return null;
    }

    /**
     * Both references are cleared, so calling disconnect again does nothing.
     */
    public void disconnect() {
        if (_call != null) {
            _call.cancel();
            _call = null;
        }

        if (_response != null) {
            _response.close();
            _response = null;
        }
    }


}
