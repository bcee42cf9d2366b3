package net.garrimex.data.logic.common;

import android.os.Handler;
import android.os.Looper;

import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.utils.GarriMexLog;

import org.json.JSONObject;

/**
 * A backend answer {"code":0,"data":{...}} handed to the screen on the main thread: its data to
 * onData, anything else (no answer, an error, a malformed answer) to onFailed.
 */
public abstract class MainThreadAnswer implements ReqCallback<String> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected abstract void onData(JSONObject data) throws Exception;

    protected abstract void onFailed();

    @Override
    public void onAsyncReqSuccess(final String result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onData(new JSONObject(result).getJSONObject("data"));
                } catch (Exception e) {
                    GarriMexLog.e("bad answer: " + e);
                    onFailed();
                }
            }
        });
    }

    @Override
    public void onAsyncFailure(String errCode, int httpCode, final String errMsg) {
        GarriMexLog.e("request failed: " + httpCode + " " + errMsg);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onFailed();
            }
        });
    }
}
