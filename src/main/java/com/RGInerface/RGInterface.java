package com.RGInerface;

/**
 * Callback types handed between the helpers and the ad, analytics and bridge code.
 */
public interface RGInterface {
    interface CallBackFunction {
        void callBackFunc(Object... args);
    }
}
