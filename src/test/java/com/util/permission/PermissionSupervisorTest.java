/*
 * Runs PermissionSupervisor's storage flow through the app's own alert dialog. Before any system
 * request, a dialog with text Key_2100021 is confirmed. A grant leads to the picture being passed
 * to the media scanner, plus a saving toast. A denial with a rationale due shows that dialog again
 * and re-asks with the same request code. A denial with no rationale due shows the Key_2100022
 * dialog, whose confirm opens this app's settings page. The supervisor is a singleton, and a
 * request already made changes what its next call does.
 */
package com.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.TextView;

import com.topwar.gp.R;

import org.cocos2dx.javascript.AppLauncher;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saving a picture to the gallery through the storage-permission flow, as saveScreenShot starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class PermissionSupervisorTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Activity activity;
    private String picture;

    @Before
    public void start() throws Exception {
        activity = AppLauncher.launch().get();
        File file = new File(activity.getCacheDir(), "screenshot.jpg");
        // A 40x30 JPEG serves as the screenshot file to save.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        picture = file.getAbsolutePath();
    }

    @Test
    public void savesToTheGalleryOnceTheUserAllows() {
        PermissionSupervisor.getInstance().requestSavePermissions(activity, picture);
        // The explaining dialog comes first; the system request appears only after its confirm.
        confirm(R.string.Key_2100021);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);

        // Robolectric records the request but doesn't answer it. The test grants the permission
        // and delivers the result itself.
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(picture));
        // Saving also shows the crop__saving text as a toast.
        assertEquals(activity.getString(R.string.crop__saving), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionIsExplainedThenSentToSettings() {
        PermissionSupervisor.getInstance().requestSavePermissions(activity, picture);
        confirm(R.string.Key_2100021);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();

        // With a rationale due, a denial explains again and asks again with the same request code.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        confirm(R.string.Key_2100021);
        assertEquals(request.requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With no rationale due, a denial brings the settings dialog. Its confirm opens this
        // package's details page.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        confirm(R.string.Key_2100022);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.topwar.gp", settings.getDataString());

        // Asked before and no rationale due: the next save goes straight to the settings dialog.
        PermissionSupervisor.getInstance().requestSavePermissions(activity, picture);
        confirm(R.string.Key_2100022);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // No save took place anywhere in the denied flow.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
    }

    @Test
    public void pickingAPictureAsksForReadAfterASaveWasAsked() {
        PermissionSupervisor.getInstance().requestSavePermissions(activity, picture);
        confirm(R.string.Key_2100021);

        // Album picking asks only for READ, not WRITE, and requestStoragePermissions does the
        // same.
        PermissionSupervisor.getInstance().requestAlbumSelectPicturePermissions(activity);
        confirm(R.string.Key_2100021);
        assertArrayEquals(new String[]{READ}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        PermissionSupervisor.getInstance().requestStoragePermissions(activity);
        confirm(R.string.Key_2100021);
        assertArrayEquals(new String[]{READ}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /** Checks that the dialog now showing says the given text, and presses its confirm button. */
    private void confirm(int text) {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text is read from alertTextView, and exitBtn0 is pressed as the confirm button.
        assertEquals(activity.getString(text), ((TextView) dialog.findViewById(R.id.alertTextView)).getText().toString());
        assertTrue(dialog.findViewById(R.id.exitBtn0).performClick());
        ShadowLooper.idleMainLooper();
    }
}
