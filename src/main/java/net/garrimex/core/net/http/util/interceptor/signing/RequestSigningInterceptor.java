/*
 * Adds signing headers to outgoing OkHttp requests: except for a fixed set of endpoint URLs, each
 * request gets a fresh random nonce, a timestamp from SigningClock, a signature that RequestSigner
 * computes over the original request with those two values, and a fixed X-SV header, and then
 * continues down the chain.
 */
package net.garrimex.core.net.http.util.interceptor.signing;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.garrimex.common.ApiEndpoints;

public class RequestSigningInterceptor implements Interceptor {

    /**
     * 判断URL是否需要排除
     */
    private boolean isExcludedUrl(String url) {
        // 定义需要排除的URL列表
        List<String> excludedUrls = Arrays.asList(
                ApiEndpoints.SDK_INIT_URL,
                ApiEndpoints.SDK_CONFIG_URL,
                ApiEndpoints.AUTH_TOKEN_URL,
                ApiEndpoints.AUTH_REFRESH_URL
        );
        // The match is exact on the whole URL string after trimming, so a listed URL with an added
        // query string or trailing slash is not excluded.
        return excludedUrls.contains(url.trim());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        String url = original.url().toString();
        
        // 排除不需要签名的请求
        if (isExcludedUrl(url)) {
            // Excluded requests go through unchanged, with no nonce, timestamp or sign headers.
            return chain.proceed(original);
        }

        // 生成新的 nonce
        String nonce = UUID.randomUUID().toString();
        
        // 获取时间戳
        long timestamp = SigningClock.currentTimestamp();
        
        // 计算签名
        String sign = RequestSigner.sign(original, nonce, timestamp);

        // 构建新请求
        Request newRequest = original.newBuilder()
                .addHeader("X-SV", "2.0")
                .addHeader("nonce", nonce)
                .addHeader("timestamp", String.valueOf(timestamp))
                .addHeader("sign", sign)
                .build();

        // The signature was computed from the unmodified request, before these headers existed,
        // and addHeader appends, so a header of the same name already present would be kept
        // alongside the new one.
        return chain.proceed(newRequest);
    }
}
