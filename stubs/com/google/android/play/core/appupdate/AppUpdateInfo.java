// Stand-in for Play Core's update info.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * isUpdateTypeAllowed ignores the type asked for, unlike Play Core, which answers for each type.
 */
public class AppUpdateInfo {
    private final int updateAvailability;
    private final int availableVersionCode;

    AppUpdateInfo(int updateAvailability, int availableVersionCode) {
        this.updateAvailability = updateAvailability;
        this.availableVersionCode = availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability != UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }
}
