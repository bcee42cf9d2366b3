// Stand-in for Play Core's in-app updates. The store's side is two settings: the version code the
// store offers (storeVersionCode, none by default) and the state of the download it runs, which
// setInstallStatus moves on and tells the registered listeners. An update is available while the
// store offers a higher version code than the installed one; starting the flow starts the store's
// update activity for a result, as Play does.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppUpdateManager {
    public static volatile int storeVersionCode;
    private static volatile int installStatus = InstallStatus.UNKNOWN;
    private static final List<InstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public static void setStoreVersionCode(int versionCode) {
        storeVersionCode = versionCode;
    }

    public static void setInstallStatus(int status) {
        installStatus = status;
        for (InstallStateUpdatedListener listener : listeners) {
            listener.onStateUpdate(new InstallState(status));
        }
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        Task<AppUpdateInfo> task = new Task<>();
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            int status = installStatus;
            int availability = status == InstallStatus.DOWNLOADING || status == InstallStatus.DOWNLOADED
                    ? UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                    : storeVersionCode > installed ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
            task.setResult(new AppUpdateInfo(availability, storeVersionCode));
        } catch (PackageManager.NameNotFoundException e) {
            task.setException(e);
        }
        return task;
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        Intent intent = new Intent("com.google.android.play.core.UPDATE")
                .putExtra("update_type", appUpdateType).putExtra("version_code", info.availableVersionCode());
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public Task<Void> completeUpdate() {
        Task<Void> task = new Task<>();
        if (installStatus == InstallStatus.DOWNLOADED) {
            setInstallStatus(InstallStatus.INSTALLED);
            task.setResult(null);
        } else {
            task.setException(new IllegalStateException("no downloaded update to install"));
        }
        return task;
    }
}
