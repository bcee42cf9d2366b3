package net.garrimex.core.net.http.util.interceptor.signing;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.garrimex.common.AppConstants;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okio.Buffer;

/**
 * The "sign" header: lower-case hex of HMAC-SHA256, keyed with AppConstants.appKey, over
 * METHOD \n encoded path \n encoded query pairs sorted and joined by "&" \n body as UTF-8 ("" without
 * a body) \n nonce \n timestamp. The body is copied, not consumed. Without an app key the
 * request fails.
 */
class RequestSigner {
    static String sign(Request original, String nonce, long timestamp) throws IOException {
        if (AppConstants.appKey == null || AppConstants.appKey.isEmpty()) {
            throw new IOException("no app key to sign with");
        }
        HttpUrl url = original.url();
        String[] query = url.encodedQuery() == null ? new String[0] : url.encodedQuery().split("&");
        Arrays.sort(query);
        Buffer body = new Buffer();
        if (original.body() != null) {
            original.body().writeTo(body);
        }
        String message = original.method() + "\n" + url.encodedPath() + "\n" + String.join("&", query) + "\n"
                + body.readUtf8() + "\n" + nonce + "\n" + timestamp;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AppConstants.appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IOException("cannot sign request", e);
        }
    }
}
