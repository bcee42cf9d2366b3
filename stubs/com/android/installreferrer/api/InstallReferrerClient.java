// Stand-in for the Play Install Referrer client. The referrer service belongs to the Play Store:
// the connection is set up only when the store app (com.android.vending) is installed, and the
// referrer it recorded for this install is `referrer` (none by default). The set-up result comes
// on the main thread.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static volatile String referrer;

    public static final class InstallReferrerResponse {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int SERVICE_UNAVAILABLE = 1;
    }

    private final Context context;
    private boolean connected;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        int response;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            response = InstallReferrerResponse.OK;
        } catch (PackageManager.NameNotFoundException e) {
            response = InstallReferrerResponse.SERVICE_UNAVAILABLE;
        }
        synchronized (this) {
            connected = response == InstallReferrerResponse.OK;
        }
        int result = response;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(result));
    }

    public synchronized ReferrerDetails getInstallReferrer() throws RemoteException {
        if (!connected) {
            throw new RemoteException("not connected to the referrer service");
        }
        return new ReferrerDetails(referrer);
    }

    public synchronized void endConnection() {
        connected = false;
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
