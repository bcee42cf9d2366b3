// Stand-in for Facebook's GameRequestDialog: showing it starts the Facebook request activity for a
// result (request code 64210, the message in extra "message"); the result that comes back through
// the CallbackManager carries the "request_id", or an "error".
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

/**
 * Always starts one activity for a result. The SDK's dialog chooses between the Facebook app and a
 * web dialog, and its result also lists the recipients, which this one lacks.
 */
public class GameRequestDialog {
    public static final class Result {
        private final String requestId;

        private Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.GAME_REQUEST, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || error != null) {
                callback.onError(new FacebookException(error != null ? error : "Game request failed"));
            } else {
                callback.onSuccess(new Result(data == null ? null : data.getStringExtra("request_id")));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent("com.facebook.GAME_REQUEST").putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, CallbackManagerImpl.GAME_REQUEST);
    }
}
