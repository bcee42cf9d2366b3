/*
 * Exercises RGCommonUtil's two picture sheets and its keyboard mode. showSelectImage makes an
 * avatar through camera or album followed by a crop screen. showChatSendPicture shrinks a camera
 * or album picture without a crop step. Both report the saved file's path to the game in a
 * callback script. The test plays each outside app by answering its started intent: it writes a
 * JPEG where the camera was told to, or hands back a FileProvider URI for the album. The result is
 * found by parsing the last script sent, then decoding the named file to check its pixel size.
 */
package com.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.topwar.gp.R;

import org.cocos2dx.javascript.AppLauncher;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar, chat-picture and keyboard jobs, started as the bridge starts them, with Robolectric as camera and gallery. */
@RunWith(RobolectricTestRunner.class)
public class RGCommonUtilTest {
    /**
     * Matches the tail of a callback script, 'android',"path","status"); with two groups. Group 1
     * is the path with slashes escaped as \/, and group 2 is the status word, such as success or
     * err1.
     */
    private static final Pattern PATH = Pattern.compile("'android',\"([^\"]*)\",\"(\\w+)\"\\);$");
    private Activity activity;

    @Before
    public void start() throws Exception {
        activity = AppLauncher.launch().get();
        // The emulated device is made to report a camera for the camera buttons below.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
    }

    @Test
    public void avatarFromCameraIsCroppedScaledAndReported() throws Exception {
        RGCommonUtil.getInstance().showSelectImage(64, 1f);
        click(R.id.btn_open_camera);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(RGCommonUtil.TAKE_PICTURE, camera.requestCode);
        // The photo is 300x200, yet the saved avatar is 64x64: the crop makes it square, and the
        // size passed to showSelectImage sets the side.
        takePhoto(camera, 300, 200);

        String path = finishCropAndGetPath("js_savedLocalHeadPathCallBack");
        Bitmap saved = decode(path);
        assertEquals(64, saved.getWidth());
        assertEquals(64, saved.getHeight());
    }

    @Test
    public void avatarFromAlbumUsesTheSizeOfThisCall() throws Exception {
        RGCommonUtil.getInstance().showSelectImage(48, 1f);
        click(R.id.btn_choose_img);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The avatar sheet's album button uses ACTION_GET_CONTENT, whereas the chat sheet uses
        // ACTION_PICK.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(120, 160)));

        Bitmap saved = decode(finishCropAndGetPath("js_savedLocalHeadPathCallBack"));
        // The width follows this call's 48, not a size left by an earlier call on the same
        // singleton.
        assertEquals(48, saved.getWidth());
    }

    @Test
    public void cancellingTheSheetReportsErr1() {
        // Cancel on either sheet sends err1 with an empty path. The avatar callback is sent first,
        // then the chat one.
        RGCommonUtil.getInstance().showSelectImage(64, 1f);
        click(R.id.btn_cancel);
        RGCommonUtil.getInstance().showChatSendPicture(64, 80);
        click(R.id.btn_cancel);
        ShadowLooper.idleMainLooper();

        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.get(0).endsWith("js_savedLocalHeadPathCallBack('android',\"\",\"err1\");"));
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.get(1).endsWith("js_savedLocalSendChatImgPathCallBack('android',\"\",\"err1\");"));
    }

    @Test
    public void chatPictureFromAlbumIsShrunkToTheConfiguredSize() throws Exception {
        // A 200x100 picture is cut to width 40, and the height keeps the ratio: 100 becomes 20,
        // with no crop screen in between.
        RGCommonUtil.getInstance().showChatSendPicture(40, 80);
        click(R.id.btn_choose_img);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(RGCommonUtil.CHAT_OPEN_ALBUM, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture(200, 100)));

        Bitmap sent = decode(reportedPath("js_savedLocalSendChatImgPathCallBack"));
        assertEquals(40, sent.getWidth());
        assertEquals(20, sent.getHeight());
    }

    @Test
    public void chatPictureFromCameraIsReported() throws Exception {
        // A limit of 1000 is above the 90x60 photo, so the picture stays 90 wide and is not
        // enlarged.
        RGCommonUtil.getInstance().showChatSendPicture(1000, 80);
        click(R.id.btn_open_camera);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RGCommonUtil.CHAT_OPEN_CAMERA, camera.requestCode);
        takePhoto(camera, 90, 60);

        assertEquals(90, decode(reportedPath("js_savedLocalSendChatImgPathCallBack")).getWidth());
    }

    /** The camera app writes a w x h photo to the asked file and returns OK. */
    private void takePhoto(IntentForResult camera, int w, int h) throws Exception {
        // Writes to the EXTRA_OUTPUT URI the app put in the capture intent, as a camera app would.
        try (OutputStream out = activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(w, h));
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void keyboardModeIsSetAndReset() {
        RGCommonUtil.getInstance().setKeyBoardStyle("UI_NOT_CHANGE");
        // The style change takes effect only once the main looper runs.
        ShadowLooper.idleMainLooper();
        // UI_NOT_CHANGE sets ADJUST_NOTHING, and resetKeyBoardStyle goes back to ADJUST_PAN.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, adjustMode());
        RGCommonUtil.getInstance().resetKeyBoardStyle();
        ShadowLooper.idleMainLooper();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN, adjustMode());
    }

    private int adjustMode() {
        // Masking keeps only the adjust bits, so state bits in softInputMode don't affect the
        // comparison.
        return activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
    }

    private void click(int id) {
        // Idling first lets a dialog posted by the show call appear. The assert on performClick
        // fails if the button has no click listener.
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Runs the crop screen that the app started, presses Done, hands its result back to the app. */
    private String finishCropAndGetPath(String callback) throws Exception {
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        // Builds the real crop screen from the app's crop intent. Pressing Done makes it finish
        // with RESULT_OK and a result intent, which is then handed back to the app.
        Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertTrue(cropScreen.findViewById(R.id.btn_done).performClick());
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        return reportedPath(callback);
    }

    private String reportedPath(String callback) {
        ShadowLooper.idleMainLooper();
        // The newest script is the one sent for the step just finished.
        String script = Cocos2dxJavascriptJavaBridge.scripts.get(Cocos2dxJavascriptJavaBridge.scripts.size() - 1);
        assertTrue(script, script.contains(callback));
        Matcher m = PATH.matcher(script);
        assertTrue(script, m.find());
        assertEquals("success", m.group(2));
        // The script escapes slashes as \/, so they are restored before the path is opened.
        return m.group(1).replace("\\/", "/");
    }

    /** What a picker hands back: a content URI of a picture it can serve. */
    private Uri galleryPicture(int width, int height) throws Exception {
        File file = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(file.toPath(), jpeg(width, height));
        // The authority has to match the app's file provider, or getUriForFile fails.
        return FileProvider.getUriForFile(activity, "com.topwar.gp.fileprovider", file);
    }

    private static Bitmap decode(String path) throws Exception {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
