/*
 * Works as one chain: setCompressConfig stores the activity, longest edge and JPEG quality,
 * openGallery starts the picker under RGCommonUtil.CHAT_OPEN_ALBUM, and the caller passes the
 * returned URI to handleImageUri. handleImageUri decodes the picture, turns it upright by its EXIF
 * orientation, shrinks it to the configured edge and writes it as a JPEG. It then reports the
 * file's path, or an empty path with "err2" on any failure.
 */
package com.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.cocos.helper.RGCocosCallbackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The chat picture: opens the gallery for RGCommonUtil.CHAT_OPEN_ALBUM, then turns the picked or
 * photographed picture into a JPEG no larger than the configured size and reports its path.
 */
public class AlbumSelectPictureHelper {
    private static final String TAG = "AlbumSelectPicture";
    private static AlbumSelectPictureHelper instance;

    private Activity activity;
    /** Longest edge of the sent picture, in pixels. */
    private int size;
    /** JPEG quality, in percent. */
    private int scale;

    /**
     * Created on first use; setCompressConfig must run before handleImageUri, since size and scale
     * stay 0 until then.
     */
    public static AlbumSelectPictureHelper getInstance() {
        if (instance == null) {
            instance = new AlbumSelectPictureHelper();
        }
        return instance;
    }

    public void setCompressConfig(Activity activity, int size, int scale) {
        this.activity = activity;
        this.size = size;
        this.scale = scale;
    }

    private Activity activity() {
        // Falls back to MelraTixHelper's current activity when no activity was configured.
        return activity != null ? activity : MelraTixHelper.getCurrentActivity();
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity().startActivityForResult(intent, RGCommonUtil.CHAT_OPEN_ALBUM);
    }

    public void handleImageUri(Uri uri) {
        try {
            Activity activity = activity();
            Bitmap bitmap = BitmapUtil.getBitmapFromUri(activity, uri);
            File source = BitmapUtil.getFileFromMediaUri(activity, uri);
            bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, BitmapUtil.getBitmapDegree(source.getAbsolutePath()));
            int edge = Math.max(bitmap.getWidth(), bitmap.getHeight());
            // A size of 0 or less turns scaling off. For example, 1280x960 with size 800 gives
            // edge 1280 and 1280*800/1280 by 960*800/1280 = 800x600; multiplying before dividing
            // keeps the integer result exact.
            if (size > 0 && edge > size) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * size / edge, bitmap.getHeight() * size / edge, true);
            }
            // The same cache file is overwritten by every picture.
            File out = new File(activity.getCacheDir(), "world_battle_chat_img.jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                // Quality is clamped to 0..100: -5 becomes 0, and 150 becomes 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, scale)), stream);
            }
            RGCocosCallbackHelper.savedLocalSendChatImgPathCallBack(out.getAbsolutePath(), "success");
        } catch (Exception e) {
            Log.d(TAG, "handleImageUri " + uri + ": " + e);
            RGCocosCallbackHelper.savedLocalSendChatImgPathCallBack("", "err2");
        }
    }
}
