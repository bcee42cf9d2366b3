// Stand-in for Facebook Login: logging in starts the Facebook login activity for a result
// (request code 64206); the result that comes back through the CallbackManager names the user
// (extras "user_id", "name", "expires_in" in seconds) or an "error", and becomes the current
// AccessToken and Profile before the callback hears of it.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra("user_id");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || userId == null) {
                String error = data == null ? null : data.getStringExtra("error");
                callback.onError(new FacebookException(error != null ? error : "Login failed"));
            } else {
                long expiresIn = data.getLongExtra("expires_in", TimeUnit.DAYS.toSeconds(60));
                AccessToken token = new AccessToken("fb-token-" + userId, userId,
                        new Date(System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresIn)));
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("name")));
                callback.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").setClass(activity, com.facebook.FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
