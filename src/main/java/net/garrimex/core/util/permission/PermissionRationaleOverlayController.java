/*
 * Shows a full-screen permission rationale overlay on an activity's decor view and keeps it
 * matched to orientation and insets. mount registers for configuration callbacks, decor layout
 * changes and display changes, then builds the overlay. dispose unregisters them and turns pending
 * posted work into no-ops. A change between portrait and landscape rebuilds the overlay from the
 * matching layout, while a rotation that stays landscape only re-applies insets over several
 * frames. The first time a built overlay is about to draw, the permission request action is
 * posted; later rebuilds never post it again.
 */
package net.garrimex.core.util.permission;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import net.garrimex.common.GarriMexThemeConfig;
import net.garrimex.utils.LargeScreenOrientationCompat;

final class PermissionRationaleOverlayController implements ComponentCallbacks {

    /**
     * Delay of the second pass in each inset resync, which runs once on the next frame and again
     * after this delay.
     */
    private static final long INSET_RESYNC_DELAY_MS = 48;
    /**
     * Delay of the last landscape rotation pass, after which lastDisplayRotation is updated to the
     * settled rotation.
     */
    private static final long INSET_RESYNC_DELAY_LONG_MS = 96;

    private final Activity activity;

    private final ViewGroup decor;

    private final Runnable requestPermissionsAction;

    /**
     * Receives each newly inflated overlay root, once per successful rebuild.
     */
    private final PermissionRationaleOverlay.OverlayRootSink rootSink;

    /**
     * Orientation the current overlay was built for; onConfigurationChanged compares against it to
     * decide on a rebuild.
     */
    private int lastOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * -1 means no rotation recorded yet, and landscape rotation checks in onConfigurationChanged
     * are skipped until a rebuild sets it.
     */
    private int lastDisplayRotation = -1;

    private DisplayManager displayManager;

    /**
     * After a rebuild that finds no layout, this still points at the removed view, so
     * isOverlayAttached is false and every listener stops acting.
     */
    private View overlay;

    /**
     * Whether the current overlay was inflated for landscape; compared with the decor's measured
     * shape to detect that a rebuild is needed.
     */
    private boolean lastOverlayLandscape;

    /**
     * Each posted inset runnable captures this value when scheduled and does nothing if it has
     * changed since, so only the latest batch acts, and dispose cancels them all.
     */
    private int insetResyncGeneration;

    /**
     * Same scheme for landscape rotation syncs; a rebuild also bumps it, so rotation work queued
     * for the old tree is dropped.
     */
    private int landscapeRotSyncGeneration;

    PermissionRationaleOverlayController(
            Activity activity,
            ViewGroup decor,
            Runnable requestPermissionsAction,
            PermissionRationaleOverlay.OverlayRootSink rootSink) {
        this.activity = activity;
        this.decor = decor;
        this.requestPermissionsAction = requestPermissionsAction;
        this.rootSink = rootSink;
    }

    /**
     * Shared main-looper handler, so display callbacks arrive on the UI thread, where the other
     * listeners also run.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Set true on the first pre-draw of any overlay and never reset, so the permission request is
     * posted at most once per controller.
     */
    private boolean permissionRequestScheduled;

    /** Set by dispose; a rebuild posted before it then does nothing. */
    private boolean disposed;

    /**
     * Pending first-draw listener on the current overlay, kept so a rebuild or dispose can remove
     * it before it fires.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /** 同一个监听实例用于注册和注销。 */
    private final View.OnLayoutChangeListener decorLayoutListener = this::decorLayoutRotationSync;

    /**
     * Reacts only to changes of the display the activity is on, and only while the overlay is
     * attached.
     */
    private final DisplayManager.DisplayListener displayRotationListener =
            new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayChanged(int displayId) {
                    if (!isOverlayAttached()) {
                        return;
                    }
                    Display display = activityDisplay();
                    if (display != null && display.getDisplayId() == displayId) {
                        onDisplayRotationMaybeChanged();
                    }
                }

                @Override
                public void onDisplayAdded(int displayId) {
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                }
            };

    @SuppressWarnings("deprecation")
    private Display activityDisplay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return activity.getDisplay();
        }
        return activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * Must run before overlay is replaced, because it removes the listener from the current
     * overlay's tree observer; the field is cleared even when that observer is no longer alive.
     */
    private void clearPreDrawListener() {
        if (overlay != null && preDrawListener != null) {
            ViewTreeObserver vto = overlay.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.removeOnPreDrawListener(preDrawListener);
            }
        }
        preDrawListener = null;
    }

    /**
     * Decor 尺寸变化时回调；直接比较视图宽高判断实际方向。
     */
    private void decorLayoutRotationSync(
            View v,
            int left,
            int top,
            int right,
            int bottom,
            int oldLeft,
            int oldTop,
            int oldRight,
            int oldBottom) {
        // Only the decor's own layout changes count. Example: bounds 0,0,2400,1080 give landscape;
        // if the overlay was built for portrait, the shared landscape flag is set and a rebuild is
        // posted. Square or empty bounds, or a mode that does not follow the measured orientation,
        // fall back to the display rotation check.
        if (v != decor) {
            return;
        }
        if (!isOverlayAttached()) {
            return;
        }
        int fromBounds = resolveOrientationFromBounds(left, top, right, bottom);
        if (fromBounds == Configuration.ORIENTATION_UNDEFINED) {
            onDisplayRotationMaybeChanged();
            return;
        }
        if (!shouldFollowActualOrientation()) {
            onDisplayRotationMaybeChanged();
            return;
        }
        boolean actualLandscape = fromBounds == Configuration.ORIENTATION_LANDSCAPE;

        syncSdkOrientationState(fromBounds);


        if (actualLandscape != lastOverlayLandscape) {
            // Recording orientation and rotation now means the configuration callback that may
            // follow finds nothing changed and posts no second rebuild.
            lastOrientation = fromBounds;
            lastDisplayRotation = PermissionRationaleOverlayInsets.displayRotation(activity);
            // Posted so that views are not added or removed while the decor is in its layout pass.
            decor.post(this::replaceOverlayTree);
            return;
        }


        onDisplayRotationMaybeChanged();
    }

    private boolean isOverlayAttached() {
        // A removed or never-built overlay has no parent, so it counts as not attached.
        return overlay != null && overlay.getParent() != null;
    }

    /** 横屏下显示旋转变化时刷新边距；竖屏只记录当前旋转。 */
    private void onDisplayRotationMaybeChanged() {
        // In landscape lastDisplayRotation is not updated here; the delayed step in
        // syncLandscapeInsetsAfterRotationChange records it, so repeated callbacks before then
        // restart the sync with a newer generation.
        int rot = PermissionRationaleOverlayInsets.displayRotation(activity);
        if (rot == lastDisplayRotation) {
            return;
        }
        if (!PermissionRationaleOverlayInsets.isLandscape(activity)) {
            lastDisplayRotation = rot;
            return;
        }
        syncLandscapeInsetsAfterRotationChange();
    }

    private void refreshOverlayInsets(int gapBelowStatusPx) {
        if (!isOverlayAttached()) {
            return;
        }
        // Asks for a new inset dispatch, then applies padding again on the next decor frame,
        // checking attachment again because the overlay may be gone by then.
        ViewCompat.requestApplyInsets(decor);
        decor.post(() -> {
            if (!isOverlayAttached()) {
                return;
            }
            PermissionRationaleOverlayInsets.applyOverlayInsets(activity, overlay, gapBelowStatusPx);
        });
    }

    private void replaceOverlayTree() {
        // Stops rebuilds that were posted before dispose.
        if (disposed) {
            return;
        }
        landscapeRotSyncGeneration++;
        clearPreDrawListener();

        if (overlay != null) {
            // Clearing the tag unlinks the old view from this controller before it is detached.
            overlay.setTag(PermissionRationaleOverlay.overlayControllerTagKey(), null);
            if (overlay.getParent() != null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
        }

        lastOverlayLandscape = PermissionRationaleOverlayInsets.isLandscape(activity);
        int layoutId = PermissionRationaleOverlayUi.resolveOverlayLayoutId(activity);
        // With no layout, the old overlay is already gone, and neither a new one nor a permission
        // request follows.
        if (layoutId == 0) {
            return;
        }

        // The decor is passed only so the inflater can create layout params; the view is then
        // added with full-size params and raised above the activity content.
        overlay = activity.getLayoutInflater().inflate(layoutId, decor, false);
        overlay.setTag(PermissionRationaleOverlay.overlayControllerTagKey(), this);

        PermissionRationaleOverlayUi.applyContentAndChrome(activity, overlay);

        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        decor.addView(overlay, lp);
        decor.bringChildToFront(overlay);

        int gapBelowStatusPx = PermissionRationaleOverlayInsets.overlayGapBelowStatusPx(activity);
        // Insets are applied at once, then again after a fresh dispatch in landscape or through
        // the overlay's own insets listener in portrait, and once more through the resync passes.
        PermissionRationaleOverlayInsets.applyOverlayInsets(activity, overlay, gapBelowStatusPx);

        if (PermissionRationaleOverlayInsets.isLandscape(activity)) {
            refreshOverlayInsets(gapBelowStatusPx);
        } else {
            ViewCompat.requestApplyInsets(overlay);
        }
        scheduleInsetResync(gapBelowStatusPx);

        rootSink.onNewOverlayRoot(overlay);
        // Records the configuration orientation, not the measured one, as the base for later
        // change checks.
        lastOrientation = activity.getResources().getConfiguration().orientation;
        lastDisplayRotation = PermissionRationaleOverlayInsets.displayRotation(activity);

        // On the first pre-draw the listener removes itself, re-applies insets now that sizes are
        // real, sets the flag and posts the permission request on the overlay.
        if (!permissionRequestScheduled) {
            preDrawListener =
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            ViewTreeObserver vto = overlay.getViewTreeObserver();
                            if (vto.isAlive()) {
                                vto.removeOnPreDrawListener(this);
                            }
                            preDrawListener = null;
                            PermissionRationaleOverlayInsets.applyOverlayInsets(
                                    activity, overlay, gapBelowStatusPx);
                            if (PermissionRationaleOverlayInsets.isLandscape(activity)) {
                                refreshOverlayInsets(gapBelowStatusPx);
                            }
                            permissionRequestScheduled = true;
                            overlay.post(PermissionRationaleOverlayController.this.requestPermissionsAction);
                            return true;
                        }
                    };
            overlay.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    private void scheduleInsetResync(int gapBelowStatusPx) {
        // Each call supersedes earlier resyncs; the same runnable runs on the overlay's next frame
        // and again 48 ms later on the decor.
        final int generation = ++insetResyncGeneration;
        Runnable resync =
                () -> {
                    if (!isOverlayAttached() || generation != insetResyncGeneration) {
                        return;
                    }
                    PermissionRationaleOverlayInsets.applyOverlayInsets(activity, overlay, gapBelowStatusPx);
                };
        overlay.post(resync);
        decor.postDelayed(resync, INSET_RESYNC_DELAY_MS);
    }

    private boolean shouldFollowActualOrientation() {
        // The measured orientation is followed only when orientationMode is 3 or the large-screen
        // helper reports that orientation restrictions are ignored.
        return GarriMexThemeConfig.OptionLimits.orientationMode == 3
                || LargeScreenOrientationCompat.ignoresOrientationRestrictions(activity);
    }

    private void syncLandscapeInsetsAfterRotationChange() {
        if (!isOverlayAttached()) {
            return;
        }
        // Queues inset refreshes at 0, 48 and 96 ms, each skipped if the screen is no longer
        // landscape or a newer sync has started; at 96 ms the rotation is recorded. The plain
        // inset resync is scheduled as well.
        final int generation = ++landscapeRotSyncGeneration;
        int gapBelowStatusPx = PermissionRationaleOverlayInsets.overlayGapBelowStatusPx(activity);
        Runnable syncInsets =
                () -> {
                    if (!isOverlayAttached() || generation != landscapeRotSyncGeneration) {
                        return;
                    }
                    if (!PermissionRationaleOverlayInsets.isLandscape(activity)) {
                        return;
                    }
                    refreshOverlayInsets(gapBelowStatusPx);
                };
        decor.post(syncInsets);
        decor.postDelayed(syncInsets, INSET_RESYNC_DELAY_MS);
        decor.postDelayed(syncInsets, INSET_RESYNC_DELAY_LONG_MS);
        decor.postDelayed(
                () -> {
                    if (isOverlayAttached() && generation == landscapeRotSyncGeneration) {
                        lastDisplayRotation = PermissionRationaleOverlayInsets.displayRotation(activity);
                    }
                },
                INSET_RESYNC_DELAY_LONG_MS);
        scheduleInsetResync(gapBelowStatusPx);
    }

    private void syncSdkOrientationState(int actualOrientation) {
        if (!shouldFollowActualOrientation()) {
            return;
        }
        // Writes the shared static landscape flag, so code that reads it sees the measured
        // orientation.
        GarriMexThemeConfig.OptionLimits.landscape = actualOrientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Bumps both generations so every queued inset runnable becomes a no-op, unregisters the same
     * listener instances mount registered and removes any pending first-draw listener; the overlay
     * view itself is not removed here.
     */
    void dispose() {
        disposed = true;
        insetResyncGeneration++;
        landscapeRotSyncGeneration++;
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(displayRotationListener);
            displayManager = null;
        }
        decor.removeOnLayoutChangeListener(decorLayoutListener);
        activity.unregisterComponentCallbacks(this);
        clearPreDrawListener();
    }

    View getOverlayView() {
        return overlay;
    }

    /**
     * Listeners are registered before the first build; the display listener is skipped if no
     * display service is returned.
     */
    void mount() {
        activity.registerComponentCallbacks(this);
        decor.addOnLayoutChangeListener(decorLayoutListener);
        displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            displayManager.registerDisplayListener(displayRotationListener, MAIN_HANDLER);
        }
        replaceOverlayTree();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (!isOverlayAttached()) {
            return;
        }
        // Example: landscape at rotation 1 turning to rotation 3 keeps the orientation, so only
        // insets are re-synced; landscape to portrait changes it, so state is recorded and a
        // rebuild is posted. An undefined orientation is ignored.
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            return;
        }
        syncSdkOrientationState(orientation);
        int rot = PermissionRationaleOverlayInsets.displayRotation(activity);
        boolean orientationChanged = orientation != lastOrientation;
        boolean landscapeRotationChanged =
                orientation == Configuration.ORIENTATION_LANDSCAPE
                        && lastOrientation == Configuration.ORIENTATION_LANDSCAPE
                        && lastDisplayRotation != -1
                        && rot != lastDisplayRotation;

        if (!orientationChanged && !landscapeRotationChanged) {
            return;
        }
        if (landscapeRotationChanged) {
            syncLandscapeInsetsAfterRotationChange();
            return;
        }

        lastOrientation = orientation;
        lastDisplayRotation = rot;
        decor.post(this::replaceOverlayTree);
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * Zero, negative or square sizes give undefined; for example, 1080 wide by 2400 high is
     * portrait.
     */
    private int resolveOrientationFromBounds(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0 || width == height) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return width > height
                ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
    }
}
