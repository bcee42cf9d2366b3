package net.garrimex.core.util.permission;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Owner of the permission-rationale overlay: shows it over an activity, which then asks for the
 * permissions once it has been drawn, and removes it again.
 */
final class PermissionRationaleOverlay {

    interface OverlayRootSink {
        void onNewOverlayRoot(View root);
    }

    private PermissionRationaleOverlay() {
    }

    /** The view-tag key under which an overlay view keeps its controller. */
    static int overlayControllerTagKey() {
        return net.garrimex.R.id.garrimex_permission_overlay_controller_tag;
    }

    /** Shows the rationale; requestPermissionsAction runs after its first draw, or at once without a layout. */
    static void show(Activity activity, Runnable requestPermissionsAction) {
        dismiss(activity);
        if (PermissionRationaleOverlayUi.resolveOverlayLayoutId(activity) == 0) {
            requestPermissionsAction.run();
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        new PermissionRationaleOverlayController(activity, decor, requestPermissionsAction, root -> { }).mount();
    }

    /** Releases the overlay's listeners and takes its view off the screen. */
    static void dismiss(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            View child = decor.getChildAt(i);
            Object controller = child.getTag(overlayControllerTagKey());
            if (controller instanceof PermissionRationaleOverlayController) {
                ((PermissionRationaleOverlayController) controller).dispose();
                child.setTag(overlayControllerTagKey(), null);
                decor.removeView(child);
            }
        }
    }
}
