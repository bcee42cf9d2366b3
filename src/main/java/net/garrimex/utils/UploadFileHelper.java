/*
 * One shared instance holds a single listener. upload reads the local URI's bytes into a JSON body
 * with name and data, then posts it to FILE_UPLOAD_URL. Every outcome ends in finish: a read
 * failure, a request failure or a reply. finish posts the listener call to the main looper.
 */
package net.garrimex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.InputStream;

import net.garrimex.common.ApiEndpoints;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.data.model.rpa.msg.base.FileMessage;

import org.json.JSONObject;

/**
 * Uploads the user's files to the backend (the file's bytes in Base64) and tells the listener, on
 * the main thread, the URL the backend keeps it under, or null when the upload failed.
 */
public class UploadFileHelper {
    private static final UploadFileHelper INSTANCE = new UploadFileHelper();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Only one listener at a time: setting another replaces it for all uploads still running,
     * because finish reads this field when its posted call runs.
     */
    private OnUploadFileListener listener;

    public interface OnUploadFileListener {
        void onUploadFinished(FileMessage message, String url);
    }

    public static UploadFileHelper getInstance() {
        return INSTANCE;
    }

    public void setOnUploadFileListener(OnUploadFileListener listener) {
        this.listener = listener;
    }

    public void upload(Context context, final FileMessage message) {
        JSONObject body = new JSONObject();
        // Opening or reading the stream fails inside the try, so every read error ends in the
        // catch below.
        try (InputStream in = context.getContentResolver().openInputStream(message.getLocalUri())) {
            body.put("name", message.getLocalUri().getLastPathSegment());
            // NO_WRAP keeps the Base64 on one line without line breaks, so it sits as a single
            // JSON string value.
            body.put("data", Base64.encodeToString(in.readAllBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            GarriMexLog.e("upload of " + message.getLocalUri() + " failed: " + e);
            // A file that cannot be read never reaches the network; the listener gets a null url
            // at once.
            finish(message, null);
            return;
        }
        GarriMexRequest.getInstance().requestPostByJson(ApiEndpoints.FILE_UPLOAD_URL, body, new ReqCallback<String>() {
            @Override
            public void onAsyncFailure(String errCode, int httpCode, String errMsg) {
                finish(message, null);
            }

            @Override
            public void onAsyncReqSuccess(String result) {
                String url = null;
                try {
                    // A reply such as {"data":{"url":"u"}} gives "u"; a missing data object or
                    // url, or a reply that is not JSON, leaves url null.
                    url = new JSONObject(result).getJSONObject("data").getString("url");
                } catch (Exception e) {
                    GarriMexLog.e("upload answer: " + e);
                }
                finish(message, url);
            }
        });
    }

    private void finish(final FileMessage message, final String url) {
        // The request callback may arrive off the main thread; posting here means the listener
        // always runs on the main thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadFinished(message, url);
                }
            }
        });
    }
}
