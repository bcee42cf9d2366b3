// Stand-in for the Facebook SDK's GraphRequest, photo uploads only: there is no Graph API server,
// so an upload made with a live token is kept in `uploads` and answered, on the main thread, with
// the new photo's id (its place in that list); without one it is answered with an error.
package com.facebook;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class GraphRequest {
    public static final List<GraphRequest> uploads = new CopyOnWriteArrayList<>();

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public final AccessToken accessToken;
    public final String graphPath;
    public final Object photo;
    public final String caption;
    public final Bundle parameters;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, Object photo, String caption, Bundle parameters, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.photo = photo;
        this.caption = caption;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Bitmap image, String caption, Bundle params, Callback callback) {
        return new GraphRequest(accessToken, graphPath, image, caption, params, callback);
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Uri photoUri, String caption, Bundle params, Callback callback) throws FileNotFoundException {
        if ("file".equals(photoUri.getScheme()) && !new File(photoUri.getPath()).isFile()) {
            throw new FileNotFoundException(photoUri.getPath());
        }
        return new GraphRequest(accessToken, graphPath, photoUri, caption, params, callback);
    }

    public void executeAsync() {
        GraphResponse response;
        if (accessToken == null || accessToken.isExpired()) {
            response = new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        } else {
            uploads.add(this);
            response = new GraphResponse(new JSONObject(Collections.singletonMap("id", String.valueOf(uploads.size()))), null);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
