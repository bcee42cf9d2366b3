// Stand-in for Facebook's ShareDialog: showing it starts the Facebook share activity for a result
// (request code 64207, the link in extra "url"); the result that comes back through the
// CallbackManager carries the new post's "post_id", or an "error".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.SHARE, (resultCode, data) -> {
            String postId = data == null ? null : data.getStringExtra("post_id");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || postId == null) {
                String error = data == null ? null : data.getStringExtra("error");
                callback.onError(new FacebookException(error != null ? error : "Share failed"));
            } else {
                callback.onSuccess(new Sharer.Result(postId));
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent("com.facebook.SHARE").putExtra("mode", mode.name());
        if (content instanceof ShareLinkContent) {
            intent.putExtra("url", String.valueOf(((ShareLinkContent) content).getContentUrl()));
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE);
    }
}
