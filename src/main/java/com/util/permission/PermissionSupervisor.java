/*
 * Coordinates runtime permission requests for camera capture, picking images and saving
 * screenshots, with a single active request. Each public entry point builds a PermissionBase
 * subclass. When the permissions are already available, that object's onRequestSuccess runs the
 * action at once. Otherwise requestPermission stores it as the active request and shows an info or
 * manual dialog through PermissionHelper. Confirming the info dialog calls onInfoDialogConfirm,
 * which records the attempt and issues the system request. The host must forward the system result
 * to onRequestPermissionsResult, which runs the action or shows an explain or manual dialog;
 * onRequestOver clears the active request.
 */
package com.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.MelraTix.MelraTixHelper;
import com.velvatro.utils.CommonUtil;
import com.safedk.android.utils.Logger;
import com.topwar.gp.R;
import com.util.AlbumSelectPictureHelper;
import com.util.RGCommonUtil;
import com.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class PermissionSupervisor {

	private static PermissionSupervisor instance = null;
	
	// SharePerfencesHelper Key
	private static final String REQUESTED_SP_KEY_LORD_PORTRAIT = "PERMISSIONS_LORD_PORTRAIT_REQUESTED";

	// SharePerfencesHelper Key
	private static final String REQUESTED_SAVE_CAPTURE = "PERMISSIONS_CAPTURE_REQUESTED";

	// SharePerfencesHelper Key
	private static final String REQUESTED_ALBUM_SELECT_PICTURE = "PERMISSIONS_ALBUM_SELECT_PICTURE_REQUESTED";

	// 请求码
	private static final int REQUEST_CODE_LORD_PORTRAIT = 0x1007;
	// 请求码
	private static final int REQUEST_SAVE_CAPTURE = 0x1008;

	// 请求码
	private static final int REQUEST_ALBUM_SELECT_PICTURE = 0x1009;

	// 权限描述
	private static final String LANG_INFO_LORD_PORTRAIT = "2100017" ;
	/**
	 * These keys matter only for equality. They are passed as permissionKey to the dialogs, and
	 * onInfoDialogConfirm accepts only the info or explain key of the active request.
	 */
	private static final String LANG_EXPLAIN_LORD_PORTRAIT = "2100018" ;
	private static final String LANG_MANUAL_LORD_PORTRAIT = "2100019" ;
	
	// 权限描述
	private static final String LANG_INFO_ALBUM_SELECT_PICTURE = "2100020" ;
	private static final String LANG_EXPLAIN_ALBUM_SELECT_PICTURE = "2100021" ;
	private static final String LANG_MANUAL_ALBUM_SELECT_PICTURE = "2100022" ;
	

	// 权限内容

	// lord portrait 照相默认不需要权限
	private static String[] PERMISSIONS_LORD_PORTRAIT = {
	};

	// 读取照片权限
	private static String[] PERMISSIONS_IMAGE_PICKER = {
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	// 存储权限
	private static String[] PERMISSIONS_SAVE_CAPTURE = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	
	/**
	 * Used for rationale checks, preference access and self-checks; isPermissionsAvailable treats
	 * null as everything granted.
	 */
	private Activity mainActivity = null;

	/**
	 * Creates the shared instance on first use, and every later call returns that same object.
	 */
	public static PermissionSupervisor getInstance() {
		if (instance == null) {
			instance = new PermissionSupervisor();
		}
		return instance;
	}

	/**
	 * Must be set before requestPermission or actualGetPermissions run, because both read
	 * preferences through this activity.
	 */
	public void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	/**
	 * Holds the single active request, or null when nothing is pending. requestPermission sets it;
	 * onRequestOver and the default onRequestSuccess clear it.
	 */
	private PermissionBase permissionBase = null;

	/**
	 * Logs the call, returns without effect for a null intent, and otherwise starts the activity
	 * for a result under requestCode.
	 */
	private static void safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(Activity activity, Intent intent, int requestCode) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
		if (intent == null) {
			return;
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Subclass constructors set the request code, permission list, preference key and dialog keys.
	 * Subclasses override onRequestSuccess to run the action that needed the permission.
	 */
	public abstract class PermissionBase {
		/**
		 * Hosts the dialogs and the system request. requestPermission stops early when this is
		 * null.
		 */
		protected Activity dialogParent;
		/**
		 * onRequestPermissionsResult compares this against the incoming code, and a mismatch
		 * ignores the result.
		 */
		protected int requestCode;
		protected String[] permissions;
		/**
		 * This flag is set to true just before the system request. It lets requestPermission tell
		 * a permission never asked from one denied for good, since neither shows a rationale.
		 */
		protected String requestedSharePreferenceKey;

		protected String langInfo;
		protected String langExplain;
		protected String langManual;

		/**
		 * This default only clears the active request. Every subclass shown overrides it, calls
		 * onRequestOver first and then runs its action.
		 */
		public void onRequestSuccess() {
			permissionBase = null;
		}

		/**
		 * Returns true if any listed permission wants a rationale. An empty list gives false. It
		 * reads mainActivity, not dialogParent.
		 */
		protected boolean shouldShowRequestPermissionRationale() {
			boolean result = false;
			for (String permission : permissions) {
				result = result || ActivityCompat.shouldShowRequestPermissionRationale(mainActivity,permission);
			}
			return result;
		}

		/**
		 * Shows the info dialog without a cancel button. Confirming it sends langInfo to
		 * onInfoDialogConfirm, which starts the system request.
		 */
		protected void showInfoDialog() {
			final String content = MelraTixHelper.getCurrentActivity().getResources().getString(R.string.Key_2100021);
			PermissionHelper.showPermissionDialog(this.dialogParent,content,langInfo,true,null,false);
		}

		/**
		 * Shows a cancel button that ends the request. Confirming sends langExplain instead, so
		 * the system request is retried.
		 */
		protected void showExplainDialog() {
			final String content = MelraTixHelper.getCurrentActivity().getResources().getString(R.string.Key_2100021);
			View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRequestOver();


				}
			};

			PermissionHelper.showPermissionDialog(this.dialogParent,content,langExplain,true,clickListener,false);
		}

		/**
		 * promptPermission is false here, so confirming only opens the app settings page and never
		 * starts a system request.
		 */
		protected void showManualDialog() {
			final String content = MelraTixHelper.getCurrentActivity().getResources().getString(R.string.Key_2100022);
			PermissionHelper.showPermissionDialog(this.dialogParent,content,langManual,false,null,true);
		}

		/**
		 * The flag is saved before the request, so the next requestPermission treats this
		 * permission as already asked, whatever the user answers.
		 */
		protected void actualGetPermissions() {
			SharePreferenceUtil.setPreferenceBoolean(mainActivity.getApplicationContext(),this.requestedSharePreferenceKey,true);
			ActivityCompat.requestPermissions(dialogParent,this.permissions,this.requestCode);

		}

		public void onRequestOver() {
			permissionBase = null;
		}
	}
	
	/**
	 * Replaces any pending request; a pending one is only logged. With a rationale, or when the
	 * permission was never asked, the info dialog appears. When it was asked and has no rationale,
	 * it counts as denied for good. Then the manual dialog appears if needFinalDialog is true, and
	 * the request ends either way.
	 */
	public void requestPermission(PermissionBase pBase,boolean needFinalDialog) {
		if (permissionBase != null) {
			Log.d("PermissionBase","permissionBase is not null in requestPermission()");
		}
		permissionBase = pBase;
		// When returning here, pBase remains stored as the active request.
		if (permissionBase.dialogParent == null) {
			Log.d("PermissionBase","dialogParent is null in requestPermission()");
			return;
		}
		if (permissionBase.shouldShowRequestPermissionRationale()) {
			permissionBase.showInfoDialog();
		} else {
			boolean hasRequested = SharePreferenceUtil.getSharePreferenceBoolean(mainActivity.getApplicationContext(),permissionBase.requestedSharePreferenceKey,false);
			if (!hasRequested) {
				permissionBase.showInfoDialog();

			} else if (needFinalDialog) {
				permissionBase.showManualDialog();
				// The manual dialog only leads to settings, so no result will arrive and the
				// request ends now.
				permissionBase.onRequestOver();
			} else {
				permissionBase.onRequestOver();
			}

		}

	}

	public void onInfoDialogConfirm(String key) {
		// key must be non-null, since isEmpty is called on it before any other check.
		if (!key.isEmpty() && permissionBase != null && (key.equals(permissionBase.langInfo) || key.equals(permissionBase.langExplain))) {
			permissionBase.actualGetPermissions();
		}
	}

	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
		if (permissionBase == null) {
			Log.d("PermissionSupervisor","permissionBase is null in onRequestPermissionsResult()");
			return;
		}
		if (requestCode == permissionBase.requestCode) {
			// Only the first grant result decides. For example, grantResults of {GRANTED, DENIED}
			// counts as success.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				permissionBase.onRequestSuccess();
			} else {
				// A denial with no rationale means the user chose not to be asked again, so the
				// manual dialog is shown. Otherwise the explain dialog keeps the request active
				// for a retry.
				if (!permissionBase.shouldShowRequestPermissionRationale()){
					permissionBase.showManualDialog();
					permissionBase.onRequestOver();
				} else {
					permissionBase.showExplainDialog();
				}
			}
		}
	}
	
	/**
	 * Returns true when mainActivity is null or the list is empty. Otherwise it returns false at
	 * the first permission that is not granted.
	 */
	public boolean isPermissionsAvailable(String[] permissions) {
		if (mainActivity == null) {
			return true;
		}
		for (String permission : permissions) {
			if (ActivityCompat.checkSelfPermission(mainActivity,permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	// 相机权限
	public boolean checkLordPortraitPermissions(Activity dialogParent) {
		// This capture needs no permission here, so the camera opens at once and the method always
		// returns true.
		LordPortraitPermission lPermission = new LordPortraitPermission(dialogParent);
		lPermission.onRequestSuccess();
		return true;
	}
	// 读存储卡权限
	public boolean requestStoragePermissions(Activity dialogParent) {
		// Returns false while a request is pending; the action then runs later from
		// onRequestPermissionsResult after a grant.
		ImagePickerPermission storagePermission = new ImagePickerPermission(dialogParent);
		if (!isPermissionsAvailable(PERMISSIONS_IMAGE_PICKER)) {
			requestPermission(storagePermission,true);
			return false;
		}
		storagePermission.onRequestSuccess();
		return true;
	}

	// 写存储卡权限
	public boolean requestSavePermissions(Activity dialogParent,String imgpath) {
		// Refreshes mainActivity from the current activity before the availability check and the
		// preference access.
		setMainActivity(MelraTixHelper.getCurrentActivity());
		SaveCaptureImage sPermission = new SaveCaptureImage(dialogParent,imgpath);
		if (!isPermissionsAvailable(PERMISSIONS_SAVE_CAPTURE)) {
			requestPermission(sPermission,true);
			return false;
		}
		sPermission.onRequestSuccess();
		return true;
	}

	// 读取图库权限
	public boolean requestAlbumSelectPicturePermissions(Activity dialogParent) {
		AlbumSelectPicturePermission aPermission = new AlbumSelectPicturePermission(dialogParent);
		if (!isPermissionsAvailable(PERMISSIONS_IMAGE_PICKER)) {
			requestPermission(aPermission,true);
			return false;
		}
		aPermission.onRequestSuccess();
		return true;
	}

	public boolean checkChatCameraPermissions(Activity dialogParent) {
		ChatCameraPermission chatCameraPermission = new ChatCameraPermission(dialogParent);
		chatCameraPermission.onRequestSuccess();
		return true;
	}
	
	public class ImagePickerPermission extends PermissionBase {
		public ImagePickerPermission(Activity dialogParent) {
			// Shares its request code and preference key with the two camera types, so asking
			// through either marks the other as already asked.
			requestCode = REQUEST_CODE_LORD_PORTRAIT;
			this.permissions = PERMISSIONS_IMAGE_PICKER;
			this.requestedSharePreferenceKey = REQUESTED_SP_KEY_LORD_PORTRAIT;
			this.langInfo = LANG_INFO_LORD_PORTRAIT;
			this.langExplain = LANG_EXPLAIN_LORD_PORTRAIT;
			this.langManual = LANG_MANUAL_LORD_PORTRAIT;
			this.dialogParent = dialogParent;
		}

		@Override
		public void onRequestSuccess() {
			// Clears the active request before the action, so a failure there cannot leave it set.
			super.onRequestOver();


			try {
				RGCommonUtil.getInstance().showSelectImage(200, 0.35f);
			} catch (Exception e) {
				// Only exceptions with a non-empty message produce feedback, shown as a long toast
				// on the UI thread.
				final String msg = e.getMessage();
				if (msg != null && !msg.equals("")) {
					MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MelraTixHelper.getContext(), msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}
	}

	public class LordPortraitPermission extends PermissionBase{
		public LordPortraitPermission(Activity dialogParent){
			requestCode = REQUEST_CODE_LORD_PORTRAIT;
			this.permissions = PERMISSIONS_LORD_PORTRAIT;
			this.requestedSharePreferenceKey = REQUESTED_SP_KEY_LORD_PORTRAIT;
			this.langInfo = LANG_INFO_LORD_PORTRAIT;
			this.langExplain = LANG_EXPLAIN_LORD_PORTRAIT;
			this.langManual = LANG_MANUAL_LORD_PORTRAIT;
			this.dialogParent = dialogParent;
		}

		public void onRequestSuccess() {
			super.onRequestOver();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// When the external directory is usable, the camera writes the full image to
			// customPhoto.png in the app's external pictures directory. Without EXTRA_OUTPUT, the
			// camera returns only a small bitmap in the result.
			if (RGCommonUtil.getInstance().canUseExternalDir()) {

				String fileDir = MelraTixHelper.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + "customPhoto.png";
				File file = new File(fileDir);


				// The authority is the package name plus ".fileprovider", and it must match the
				// provider declared for this app for getUriForFile to succeed.
				Uri imgUri = FileProvider.getUriForFile(MelraTixHelper.getCurrentActivity().getApplicationContext(), MelraTixHelper.getCurrentActivity().getPackageName() + ".fileprovider", file);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

			}

			// The result returns to dialogParent under RGCommonUtil.TAKE_PICTURE.
			safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(dialogParent, intent, RGCommonUtil.TAKE_PICTURE);


		}
	}

	public class ChatCameraPermission extends PermissionBase{
		public ChatCameraPermission(Activity dialogParent){
			requestCode = REQUEST_CODE_LORD_PORTRAIT;
			this.permissions = PERMISSIONS_LORD_PORTRAIT;
			this.requestedSharePreferenceKey = REQUESTED_SP_KEY_LORD_PORTRAIT;
			this.langInfo = LANG_INFO_LORD_PORTRAIT;
			this.langExplain = LANG_EXPLAIN_LORD_PORTRAIT;
			this.langManual = LANG_MANUAL_LORD_PORTRAIT;
			this.dialogParent = dialogParent;
		}

		public void onRequestSuccess() {
			super.onRequestOver();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (RGCommonUtil.getInstance().canUseExternalDir()) {

				// Same flow as LordPortraitPermission, but the file is worldbattle_chat.jpg and
				// the request code is CHAT_OPEN_CAMERA.
				String fileDir = MelraTixHelper.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + "worldbattle_chat.jpg";
				File file = new File(fileDir);

				Uri imgUri = FileProvider.getUriForFile(MelraTixHelper.getCurrentActivity().getApplicationContext(), MelraTixHelper.getCurrentActivity().getPackageName() + ".fileprovider", file);

				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

			}

			safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(dialogParent, intent, RGCommonUtil.CHAT_OPEN_CAMERA);


		}
	}

	public class SaveCaptureImage extends PermissionBase{
		/**
		 * Path of the existing image file that onRequestSuccess copies into the media store and
		 * scans.
		 */
		String imgpath = "";
		public SaveCaptureImage(Activity dialogParent,String imgpath){
			requestCode = REQUEST_SAVE_CAPTURE;
			this.permissions = PERMISSIONS_SAVE_CAPTURE;
			this.requestedSharePreferenceKey = REQUESTED_SAVE_CAPTURE;
			this.langInfo = LANG_INFO_LORD_PORTRAIT;
			this.langExplain = LANG_EXPLAIN_LORD_PORTRAIT;
			this.langManual = LANG_MANUAL_LORD_PORTRAIT;
			this.dialogParent = dialogParent;
			this.imgpath = imgpath;
		}
		
		@Override
		public void onRequestSuccess() {
			super.onRequestOver();
			try {
				// Copies the file at imgpath into the media store under the given title. A missing
				// file only logs a stack trace, and the scan and toast still follow.
				android.provider.MediaStore.Images.Media.insertImage(dialogParent.getContentResolver(),imgpath, "topwar_screenshot.jpg", null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Once the scanner reports the file, a scan-file broadcast with the returned URI is
			// sent from dialogParent.
			MediaScannerConnection.scanFile(dialogParent, new String[] {imgpath}, null,
			        new MediaScannerConnection.OnScanCompletedListener() {
			    public void onScanCompleted(String path, Uri uri) {
			    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			    	intent.setData(uri);
			    	dialogParent.sendBroadcast(intent);
			    }
			});
			CommonUtil.showToast(MelraTixHelper.getCurrentActivity().getResources().getString(R.string.crop__saving));
		}
	}

	public class AlbumSelectPicturePermission extends PermissionBase {
		public AlbumSelectPicturePermission(Activity dialogParent) {
			requestCode = REQUEST_ALBUM_SELECT_PICTURE;
			this.permissions = PERMISSIONS_IMAGE_PICKER;
			// Has its own request code and preference key, so gallery requests are tracked apart
			// from the other image-picker request.
			this.requestedSharePreferenceKey = REQUESTED_ALBUM_SELECT_PICTURE;
			this.langInfo = LANG_INFO_ALBUM_SELECT_PICTURE;
			this.langExplain = LANG_EXPLAIN_ALBUM_SELECT_PICTURE;
			this.langManual = LANG_MANUAL_ALBUM_SELECT_PICTURE;
			this.dialogParent = dialogParent;
		}

		@Override
		public void onRequestSuccess() {
			super.onRequestOver();


			try {
				// Failures are reported like ImagePickerPermission's: a long toast on the UI
				// thread when the message is non-empty.
				AlbumSelectPictureHelper.getInstance().openGallery();
			} catch (Exception e) {
				final String msg = e.getMessage();
				if (msg != null && !msg.equals("")) {
					MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MelraTixHelper.getContext(), msg, Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}
	}

}
