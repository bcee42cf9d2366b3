/*
 * One shared instance owns one OkHttpClient, and its interceptor runs on every call.
 * requestPostByJson checks the URL, adds a version header and the bearer token when one exists,
 * and enqueues the POST. Each answer first updates ServerClock from its Date header. A successful
 * answer's body then goes to onAsyncReqSuccess, and anything else goes to onAsyncFailure.
 */
package net.garrimex.core.net.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import net.garrimex.common.UserProfile;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.http.util.interceptor.signing.RequestSigningInterceptor;
import net.garrimex.core.net.http.util.interceptor.signing.ServerClock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The component's HTTP client: asynchronous JSON requests to its backend, signed by
 * RequestSigningInterceptor. Each answer's Date header corrects ServerClock. Callbacks arrive on
 * OkHttp's threads.
 */
public class GarriMexRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final GarriMexRequest INSTANCE = new GarriMexRequest();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RequestSigningInterceptor())
            .build();

    public static GarriMexRequest getInstance() {
        return INSTANCE;
    }

    public void requestPostByJson(String url, JSONObject body, final ReqCallback<String> callback) {
        // A null or unparsable URL fails at once on the caller's thread with code "-1" and -1,
        // before any network work.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onAsyncFailure("-1", -1, "bad url: " + url);
            return;
        }
        Request.Builder request = new Request.Builder()
                .url(httpUrl)
                .header("X-AV", "1.0")
                .post(RequestBody.create(JSON, body.toString()));
        // The token is read at call time; a null or empty one sends the request without the
        // header, as SDK init needs.
        if (!TextUtils.isEmpty(UserProfile.authToken)) {
            request.header("authentication", "Bearer " + UserProfile.authToken);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onAsyncFailure("-1", -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // This runs before the success check, so error answers also correct the clock; a
                // missing or unparsable header gives null.
                Date serverTime = response.headers().getDate("Date");
                if (serverTime != null) {
                    ServerClock.update(serverTime.getTime());
                }
                String text;
                try {
                    // A failed body read goes through onFailure, so the caller sees "-1" and -1.
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onAsyncReqSuccess(text);
                } else {
                    // For example, a 404 answer gives "404", 404 and the body text as the message.
                    callback.onAsyncFailure(String.valueOf(response.code()), response.code(), text);
                }
            }
        });
    }
}
