// Stand-in for the VK SDK: login starts the VK sign-in activity for a result (request code 282);
// the result names the user (extra "user_id"), whose token is kept for the process. Commands run
// off the main thread against VKApiManager and answer on the main thread.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.internal.ApiCommand;

import java.util.ArrayList;
import java.util.Collection;

public class VK {
    private static final int AUTH_REQUEST_CODE = 282;
    private static final VKApiManager apiManager = new VKApiManager();
    private static volatile VKAccessToken token;

    /**
     * Does nothing here; the VK SDK reads its app settings, such as the app id, at this call.
     */
    public static void initialize(Context context) {
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    static VKAccessToken getToken() {
        return token;
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase());
        }
        activity.startActivityForResult(new Intent("com.vk.api.sdk.AUTH").setClass(activity, com.vk.api.sdk.ui.VKWebViewAuthActivity.class).putStringArrayListExtra("scopes", names), AUTH_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user_id")) {
            int userId = data.getIntExtra("user_id", 0);
            // Token built from the user id and held only in memory; the VK SDK takes it from the
            // sign-in result and stores it.
            token = new VKAccessToken(userId, "vk-token-" + userId);
            callback.onLogin(token);
        } else {
            callback.onLoginFailed(data == null ? 1 : data.getIntExtra("error_code", 1));
        }
        return true;
    }

    public static void logout() {
        token = null;
    }

    public static <T> void execute(ApiCommand<T> command, VKApiCallback<? super T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = command.onExecute(apiManager);
                main.post(() -> callback.success(result));
            } catch (VKApiExecutionException e) {
                main.post(() -> callback.fail(e));
            }
        }).start();
    }
}
