/*
 * Lets game-side calls pick, crop and save an avatar image or a chat picture, set how the soft
 * keyboard moves the window, and check the device form. showSelectImage and showPhotoPicker store
 * the square target size in instance fields, then show a bottom sheet that starts a camera
 * permission check or a gallery picker. The activity result comes back through
 * onPhotoActivityResult, which chains pick, square crop and saveImg. saveImg rotates, scales and
 * writes a PNG to the cache directory, then reports the path or an error code through
 * RGCocosCallbackHelper. Chat pictures go to AlbumSelectPictureHelper instead. The stored size
 * survives the activity round trip only if request and result reach the same singleton.
 */
package com.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.MelraTix.MelraTixHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.soundcloud.android.crop.Crop;
import com.topwar.gp.R;
import com.util.permission.PermissionSupervisor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RGCommonUtil {
    private static RGCommonUtil _instance;

    /**
     * Creates the shared instance lazily on first call; callers must reach the picker and the
     * result handler through this one instance, since targetSize lives on it.
     */
    public static RGCommonUtil getInstance() {
        if (_instance == null) {
            _instance = new RGCommonUtil();
        }
        return _instance;
    }

    /**
     * Runs on the UI thread via runOnUiThread because window flags are changed there. "UI_PUSH_UP"
     * selects pan on API 30 and above and resize below; "UI_NOT_CHANGE" selects nothing; any other
     * string leaves the current mode as is, and a null kbType throws inside the posted runnable.
     */
    public void setKeyBoardStyle(final String kbType) {
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (kbType.equals("UI_PUSH_UP")) {
                    Window window = MelraTixHelper.getCurrentActivity().getWindow();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    } else {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                } else if (kbType.equals("UI_NOT_CHANGE")){
                    Window window = MelraTixHelper.getCurrentActivity().getWindow();
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            }
        });
    }

    /**
     * Restores the same per-API mode that "UI_PUSH_UP" selects, so the two methods stay in step if
     * either changes.
     */
    public void resetKeyBoardStyle() {
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = MelraTixHelper.getCurrentActivity().getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                } else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            }
        });
    }

    /**
     * Side length in pixels of the square image written by saveImg and getBitmapfromIntent; 100
     * until a picker call sets it.
     */
    int targetSize = 100;
    float targetScale = 1;

    /**
     * Stores the size first so that a later activity result, handled asynchronously, scales with
     * the caller's value; dialog building is posted to the UI thread.
     */
    public void showSelectImage(final int size, final float scale) {
        targetSize = size;
        targetScale = scale;
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on every call, so repeated calls can stack sheets; each
                // button dismisses only its own instance.
                final Dialog mCameraDialog = new Dialog(MelraTixHelper.getCurrentActivity(), R.style.BottomDialog);
                LinearLayout root = (LinearLayout) LayoutInflater.from(MelraTixHelper.getCurrentActivity()).inflate(
                        R.layout.layout_avatar_popup, null);

                //打开摄像头与相册
                root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Goes through showPhotoPicker, which stores size and scale again before
                        // the permission check.
                        showPhotoPicker(size, scale);
                        mCameraDialog.dismiss();
                    }
                });

                //选择本地
                root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //相册
                        Crop.pickImage(MelraTixHelper.getCurrentActivity());
                        mCameraDialog.dismiss();
                    }
                });

                //取消
                root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCameraDialog.dismiss();
                        // Cancelling reports an empty path with "err1", so the game side can tell
                        // a user cancel apart from a save failure ("err2").
                        RGCocosCallbackHelper.savedLocalHeadPathCallBack("", "err1");
                    }
                });

                //初始化视图
                mCameraDialog.setContentView(root);
                Window dialogWindow = mCameraDialog.getWindow();
                // Bottom gravity plus a width equal to the screen width in pixels makes a
                // full-width bottom sheet; the edited params only take effect once passed back
                // through setAttributes.
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.width = MelraTixHelper.getCurrentActivity().getResources().getDisplayMetrics().widthPixels;
                dialogWindow.setAttributes(lp);
                mCameraDialog.show();
            }
        });
    }

    /**
     * Request codes compared in onPhotoActivityResult; since dispatch is an if-else chain on
     * requestCode, each must differ from the others and from the crop library's codes.
     */
    public static final int TAKE_PICTURE = 72000;
    public static final int CHAT_OPEN_CAMERA = 73000;
    public static final int CHAT_OPEN_ALBUM = 730001;

    /**
     * With a camera present, this method only runs the portrait permission check through
     * PermissionSupervisor and logs the outcome; without a camera, it opens the gallery picker
     * directly.
     */
    public void showPhotoPicker(int size, float scale) {
        targetSize = size;
        targetScale = scale;
        // The supervisor needs the current activity registered before any check, since the
        // activity may have changed since the last call.
        PermissionSupervisor.getInstance().setMainActivity(MelraTixHelper.getCurrentActivity());
        if (checkCameraHardware()) {
            //permission
            if (!PermissionSupervisor.getInstance().checkLordPortraitPermissions(MelraTixHelper.getCurrentActivity())) {
                Log.d("LORD PORTRAIT", "permission denied!");
            } else {
                Log.d("LORD PORTRAIT", "permission permitted!");
            }
        } else { //没有摄像头，就开启相册
            Crop.pickImage(MelraTixHelper.getCurrentActivity());
        }
    }

    /**
     * Routes each activity result by request code into the next step of the avatar or chat flow.
     */
    public void onPhotoActivityResult(int requestCode, int resultCode, Intent result) {
        // cancelled or failed
        Log.d("onPhotoActivityResult", "" + requestCode);
        // Any non-OK result returns here with no callback, so a cancel inside the system picker or
        // cropper sends nothing to the game side.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // handle result based on request code
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // image picked, go to crop
            Uri destination = Uri.fromFile(new File(MelraTixHelper.getContext().getCacheDir(), "cropped"));
            // Crops to a square into a fixed "cropped" file in the cache directory, overwriting
            // the previous crop; completion returns with Crop.REQUEST_CROP.
            Crop.of(result.getData(), destination).asSquare().start(MelraTixHelper.getCurrentActivity());
        } else if (requestCode == TAKE_PICTURE) {
            // Expects the camera to have written customPhoto.png in the external pictures
            // directory; that file is wrapped in a content Uri whose authority, package name plus
            // ".fileprovider", must match a provider declared for the app.
            if (canUseExternalDir()) {
                File result_file = null;
                String filepath = MelraTixHelper.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/customPhoto.png";
                result_file = new File(filepath);

                Uri imageUri = FileProvider.getUriForFile(
                        MelraTixHelper.getCurrentActivity().getApplicationContext(),
                        MelraTixHelper.getCurrentActivity().getPackageName() + ".fileprovider",
                        result_file);

                //open camera, then go to crop
                Uri destination = Uri.fromFile(new File(MelraTixHelper.getContext().getCacheDir(), "cropped"));
                Crop.of(imageUri, destination).asSquare().start(MelraTixHelper.getCurrentActivity());
            } else {
                // Falls back to the small bitmap the camera returns in the intent extras instead
                // of a file.
                getBitmapfromIntent(result);
            }
        } else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // crop image succeeded
            if (result != null) {
                // The cropper's output Uri is the cache "cropped" file passed as destination
                // above.
                Uri tempUri = Crop.getOutput(result);
                try {
                    saveImg(tempUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException while decoding or writing is reported as "err2" with an empty
                    // path.
                    RGCocosCallbackHelper.savedLocalHeadPathCallBack("", "err2");
                }
            }
        } else if (requestCode == CHAT_OPEN_ALBUM){
            if (null != result) {
                Uri selectedImage = result.getData();
                // Chat album picks hand the raw picked Uri to the helper, which handles
                // compression with the config set in showChatSendPicture.
                AlbumSelectPictureHelper.getInstance().handleImageUri(selectedImage);
            }
        } else if (requestCode == CHAT_OPEN_CAMERA) {
            File result_file = null;
            if (canUseExternalDir()) {
                // Chat camera photos are read from worldbattle_chat.jpg in the external pictures
                // directory and passed on through the same FileProvider authority.
                String filepath = MelraTixHelper.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/worldbattle_chat.jpg";
                result_file = new File(filepath);

                Uri imageUri = FileProvider.getUriForFile(
                        MelraTixHelper.getCurrentActivity().getApplicationContext(),
                        MelraTixHelper.getCurrentActivity().getPackageName() + ".fileprovider",
                        result_file);

                AlbumSelectPictureHelper.getInstance().handleImageUri(imageUri);
            }
        }
    }

    /**
     * Resolves a file for the Uri to read its rotation, decodes the bitmap and rotates it upright.
     * It then scales to targetSize square, for example a 640x480 crop rotated 90 degrees to
     * 480x640 becomes 100x100 when targetSize is 100. The false flag turns off bilinear filtering.
     */
    private void saveImg(Uri uri) throws IOException {
        File file = BitmapUtil.getFileFromMediaUri(MelraTixHelper.getContext(), uri);
        Bitmap bitmap = BitmapUtil.getBitmapFromUri(MelraTixHelper.getCurrentActivity(), uri);
        int angle = BitmapUtil.getBitmapDegree(file.getAbsolutePath());
        bitmap = BitmapUtil.rotateBitmapByDegree(bitmap, angle);

        int targetWidth = targetSize;
        int targetHeight = targetSize;
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);

        //save to cache directory
        String imgAbsPath = savePhotoToSDCard(resizeBitmap, MelraTixHelper.getContext().getCacheDir().getAbsolutePath(), "world_battle_head_icon");
        File f = new File(imgAbsPath);
        // The existence check is the success signal, because savePhotoToSDCard returns the path
        // even when the write fails and it deletes the file on failure.
        if (f.exists()) {
            RGCocosCallbackHelper.savedLocalHeadPathCallBack(imgAbsPath, "success");
        } else {
            RGCocosCallbackHelper.savedLocalHeadPathCallBack("", "err2");
        }
    }

    /**
     * Reads the thumbnail bitmap from the "data" extra, scales it to targetSize square and saves
     * it as customPhoto.png in the cache directory. Null extras, or an exception, end with no
     * callback at all; exceptions are only printed.
     */
    public void getBitmapfromIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if(extras != null) {
            try {
                Bitmap photo = (Bitmap) extras.get("data");
                photo = Bitmap.createScaledBitmap(photo, targetSize, targetSize, false);

                BitmapUtil.saveMyBitmap(photo, MelraTixHelper.getContext().getCacheDir().getAbsolutePath(), "/customPhoto.png");
                // Rebuilds the same path that saveMyBitmap was given, so that the existence check
                // looks at the file just written.
                String img_path = MelraTixHelper.getContext().getCacheDir().getAbsolutePath() + "/customPhoto.png";
                File f = new File(img_path);
                if (f.exists()) {
                    RGCocosCallbackHelper.savedLocalHeadPathCallBack(img_path, "success");
                } else {
                    RGCocosCallbackHelper.savedLocalHeadPathCallBack("", "err2");
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the directory if needed and writes photoName plus ".png" at full PNG quality. It
     * returns an empty string only when checkSDCardAvailable is false. Otherwise it returns the
     * absolute path whether or not the write succeeded, so callers must check that the file
     * exists.
     */
    public String savePhotoToSDCard(Bitmap photoBitmap, String path,
                                    String photoName) {
        String absolutePath = "";
        if (checkSDCardAvailable()) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File photoFile = new File(path, photoName + ".png");
            absolutePath = photoFile.getAbsolutePath();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(photoFile);
                if (photoBitmap != null) {
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            fileOutputStream)) {
                        // Flush only after a successful compress. A failed compress deletes the
                        // file, so the caller's existence check sees the failure.
                        fileOutputStream.flush();
                    } else {
                        photoFile.delete();
                    }
                }
            } catch (FileNotFoundException e) {
                // A failed open or write deletes the file so that the returned path does not point
                // at a partial image.
                photoFile.delete();

                e.printStackTrace();
            } catch (IOException e) {
                photoFile.delete();
                e.printStackTrace();
            } finally {
                // Catching Throwable also covers a stream that was never opened, so closing cannot
                // throw out of this method.
                try {
                    fileOutputStream.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return absolutePath;
    }

    private boolean checkCameraHardware() {
        // Checks only the system feature flag for a camera, not whether one is usable right now.
        if (MelraTixHelper.getContext().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        }
        return false;
    }

    /**
     * Divides the longer screen side by the shorter so the result does not depend on orientation.
     * For example, 2048x1536 gives about 1.33 and counts as a tablet, while 1920x1080 gives about
     * 1.78 and does not; both bounds are exclusive.
     */
    public static boolean isPad(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double x = 0, y = 0;
        if (dm.widthPixels < dm.heightPixels) {
            x = dm.heightPixels;
            y = dm.widthPixels;
        } else {
            x = dm.widthPixels;
            y = dm.heightPixels;
        }

        double aspectRatio = x / y; // 屏幕长宽比

        // 3:4的屏幕长宽比约为1.3，9:16的屏幕长宽比约为1.77
        // 因此只要在这两个比例之间，就认为是平板
        if(aspectRatio > 1.25 && aspectRatio < 1.7) {
            return true;
        }

        return false;
    }

    public boolean checkSDCardAvailable() {
        // Fixed to true, so savePhotoToSDCard always attempts the write.
        return true;
    }

    public boolean canUseExternalDir() {
        // Fixed to true, so TAKE_PICTURE always reads the external file and CHAT_OPEN_CAMERA
        // always forwards it.
        return true;
    }

    public static boolean isPC(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // True only when the package manager reports this named system feature.
        if (packageManager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE")) {
            return true;
        }

        return  false;
    }

    public static boolean isARC(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // True only when the package manager reports the "org.chromium.arc" system feature.
        if (packageManager.hasSystemFeature("org.chromium.arc")) {
            return true;
        }

        return  false;
    }

    /**
     * Sets the compression config on AlbumSelectPictureHelper before showing a sheet that reuses
     * the avatar layout. The camera button runs the chat camera permission check, or opens the
     * gallery when the device has no camera. Cancel reports "err1" through the chat callback
     * rather than the avatar one.
     */
    public void showChatSendPicture(final int size, final int scale) {
        AlbumSelectPictureHelper.getInstance().setCompressConfig(MelraTixHelper.getCurrentActivity(), size, scale);
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog mCameraDialog = new Dialog(MelraTixHelper.getCurrentActivity(), R.style.BottomDialog);
                LinearLayout root = (LinearLayout) LayoutInflater.from(MelraTixHelper.getCurrentActivity()).inflate(
                        R.layout.layout_avatar_popup, null);

                root.findViewById(R.id.btn_open_camera).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionSupervisor.getInstance().setMainActivity(MelraTixHelper.getCurrentActivity());
                        if (checkCameraHardware()) {
                            //permission
                            if (!PermissionSupervisor.getInstance().checkChatCameraPermissions(MelraTixHelper.getCurrentActivity())) {
                                Log.d("LORD PORTRAIT", "permission denied!");
                            } else {
                                Log.d("LORD PORTRAIT", "permission permitted!");
                            }
                        } else {
                            // Opening the gallery can throw SecurityException when access is not
                            // granted; in that case the album permission request is made instead,
                            // after registering the current activity.
                            try {
                                AlbumSelectPictureHelper.getInstance().openGallery();
                            } catch (SecurityException securityException) {
                                PermissionSupervisor.getInstance().setMainActivity(MelraTixHelper.getCurrentActivity());
                                PermissionSupervisor.getInstance().requestAlbumSelectPicturePermissions(MelraTixHelper.getCurrentActivity());
                            }
                        }
                        // The sheet is dismissed after every branch, including the permission
                        // request path.
                        mCameraDialog.dismiss();
                    }
                });

                //选择本地
                root.findViewById(R.id.btn_choose_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AlbumSelectPictureHelper.getInstance().openGallery();
                        } catch (SecurityException securityException) {
                            PermissionSupervisor.getInstance().setMainActivity(MelraTixHelper.getCurrentActivity());
                            PermissionSupervisor.getInstance().requestAlbumSelectPicturePermissions(MelraTixHelper.getCurrentActivity());
                        }
                        mCameraDialog.dismiss();
                    }
                });

                //取消
                root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCameraDialog.dismiss();
                        RGCocosCallbackHelper.savedLocalSendChatImgPathCallBack("", "err1");
                    }
                });

                //初始化视图
                mCameraDialog.setContentView(root);
                Window dialogWindow = mCameraDialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.width = MelraTixHelper.getCurrentActivity().getResources().getDisplayMetrics().widthPixels;
                dialogWindow.setAttributes(lp);
                mCameraDialog.show();
            }
        });
    }
}
