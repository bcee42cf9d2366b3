// Stand-in for Play Age Signals' AgeSignalsManager (an AAR on Google's repository). The answers
// come from the Play Store's part of the device: with no Play Store app installed both calls fail
// with PLAY_STORE_NOT_FOUND (-2); otherwise they give what the Play Store holds for the user
// (accessStatus and signals, which nothing here sets: null until a test sets them in its place).
package com.google.android.play.agesignals;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;

public class AgeSignalsManager {
    static final String PLAY_STORE = "com.android.vending";
    public static Integer accessStatus;
    public static AgeSignalsResult signals;
    private final Context context;

    AgeSignalsManager(Context context) {
        this.context = context;
    }

    public Task<AgeSignalsAccessResult> requestAgeSignalsAccess(AgeSignalsAccessRequest request) {
        Task<AgeSignalsAccessResult> task = new Task<>();
        if (playStoreMissing()) {
            task.setException(new AgeSignalsException(-2));
        } else {
            task.setResult(new AgeSignalsAccessResult(accessStatus));
        }
        return task;
    }

    public Task<AgeSignalsResult> checkAgeSignals(AgeSignalsRequest request) {
        Task<AgeSignalsResult> task = new Task<>();
        if (playStoreMissing()) {
            task.setException(new AgeSignalsException(-2));
        } else {
            task.setResult(signals != null ? signals : new AgeSignalsResult(null, null, null, null, null, null));
        }
        return task;
    }

    private boolean playStoreMissing() {
        try {
            context.getPackageManager().getPackageInfo(PLAY_STORE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }
}
