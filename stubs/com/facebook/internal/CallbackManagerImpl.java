// Stand-in for the Facebook SDK's CallbackManager implementation: one handler per request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {
    // The request codes the Facebook activities answer with.
    public static final int LOGIN = 64206;
    public static final int SHARE = 64207;
    public static final int GAME_REQUEST = 64210;

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
