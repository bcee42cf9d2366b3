// Stand-in for Twitter Kit's sign-in: authorize starts the Twitter sign-in activity for a result
// (request code 140); the result names the user (extras "user_id", "screen_name", "email"), which
// becomes the active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Holds one pending callback, replaced by each authorize. A request-code-140 result becomes the
 * active session, with a token made from the user id. The callback is cleared so it runs once.
 */
public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent("com.twitter.sdk.android.AUTHORIZE").setClass(activity, OAuthActivity.class), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> cb = callback;
        if (requestCode != REQUEST_CODE || cb == null) {
            return;
        }
        callback = null;
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (resultCode != Activity.RESULT_OK || userId == null) {
            cb.failure(new TwitterException("Authorize failed."));
            return;
        }
        TwitterSession session = new TwitterSession(
                new TwitterAuthToken("tw-token-" + userId, "tw-secret-" + userId),
                Long.parseLong(userId), data.getStringExtra("screen_name"), data.getStringExtra("email"));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        cb.success(new Result<>(session, null));
    }
}
