package net.garrimex.core.util.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * Asks for runtime permissions with the rationale overlay shown while the system asks, and hands
 * the results back.
 */
public class GarriMexPermissions {
    private static final GarriMexPermissions INSTANCE = new GarriMexPermissions();

    private Activity activity;
    private Runnable onGranted;

    public static GarriMexPermissions getInstance() {
        return INSTANCE;
    }

    /**
     * Runs onGranted at once when every permission is held; else shows the rationale, asks through
     * host, and runs onGranted when the result grants them all.
     */
    public void requestPermissions(final Fragment host, final String[] permissions, final int requestCode, Runnable onGranted) {
        Activity hostActivity = host.getActivity();
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= hostActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            onGranted.run();
            return;
        }
        this.activity = hostActivity;
        this.onGranted = onGranted;
        PermissionRationaleOverlay.show(hostActivity, () -> host.requestPermissions(permissions, requestCode));
    }

    /** Takes the overlay away; runs the pending action when every permission was granted. */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (activity != null) {
            PermissionRationaleOverlay.dismiss(activity);
        }
        Runnable action = onGranted;
        activity = null;
        onGranted = null;
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted && action != null) {
            action.run();
        }
    }
}
