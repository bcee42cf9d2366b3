/*
 * Shows full-screen confirmation dialogs for runtime permission requests and checks whether a
 * permission is granted. showPermissionDialog moves to the UI thread and creates an AlertDialog.
 * setDialogView then shows that dialog, swaps in the confirm layout and wires the buttons.
 * Confirming either hands the key back to PermissionSupervisor, which may start the system
 * request, or opens this app's page in system settings, and then cancels the dialog.
 * isPermissionGranted does not touch the dialogs and treats the notification permission as a
 * special case.
 */
package com.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.MelraTix.MelraTixHelper;
import com.safedk.android.utils.Logger;
import com.topwar.gp.R;

public class PermissionHelper {
	
	private static final double designWidth = 640;
	private static final double designHeight = 852;
	
	/**
	 * Shows a permission dialog on the UI thread. With promptPermission true, confirming passes
	 * permissionKey to the supervisor, which starts the system request only if the key matches the
	 * active request. With goToSetting true, confirming opens this app's page in system settings.
	 * A non-null onCancelClickListener makes the second button visible.
	 */
	public static void showPermissionDialog(final Activity activity,String content, final String permissionKey,final boolean promptPermission,OnClickListener onCancelClickListener, final boolean goToSetting ) {
		// Dialog creation and display must run on the UI thread, so callers may invoke this method
		// from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// createAlertDialog returns null when the builder throws, and in that case no
					// dialog is shown.
					final AlertDialog dlg = createAlertDialog(activity);
					if (dlg == null) {
						return;
					}
					OnClickListener okClickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The supervisor ignores any key other than the active request's info
							// or explain key, so a leftover dialog cannot start a new system
							// request.
							if (promptPermission)
								PermissionSupervisor.getInstance().onInfoDialogConfirm(permissionKey);
							if (goToSetting) {
								// The activity is read at click time and may differ from the one
								// the dialog was built on. When there is none, settings are not
								// opened, but the dialog still closes.
								Activity activity = MelraTixHelper.getCurrentActivity();
								if (null != activity) {
									try {
										Intent intent = new Intent(
												Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							            intent.addCategory(Intent.CATEGORY_DEFAULT);
							            // A URI of the form package:<package name> selects this
							            // app's details screen.
							            intent.setData(Uri.parse("package:" + activity.getPackageName()));
							            safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
									} catch (ActivityNotFoundException e) {
						                // This is the fallback when the device has no app-details
						                // screen: it opens the general list of applications
						                // instead.
						                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
						                intent.addCategory(Intent.CATEGORY_DEFAULT);
						                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							// Cancelling runs after every branch, including when settings could
							// not be opened, so a confirm tap always closes the dialog.
							dlg.cancel();
						}
					};
					// A caller's cancel listener is what makes the second button visible. The
					// labels passed here do not reach the screen, because setDialogView sets both
					// button texts from string resources.
					if (onCancelClickListener != null) {
						String txtCancel = activity.getResources().getString(R.string.confirm);
						String txtOK =  activity.getResources().getString(R.string.confirm);
						// The flags are autoDismiss true, notCancelable false and dismissOnTouch
						// true. So no frame-touch listener is installed, and the back key can
						// still cancel the dialog.
						setDialogView(dlg, content, 0, okClickListener, txtOK, true, onCancelClickListener,txtCancel, true, false,true);
					} else {
						setDialogView(dlg, content, 0, okClickListener, "", false, null,"", true, false,true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Logs the call, returns without effect for a null intent, and otherwise starts the activity
	 * from the given activity.
	 */
	private static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		activity.startActivity(intent);
	}
	
	/**
	 * Shows dlg with the confirm layout, then sets its text and buttons, and returns the confirm
	 * button, or null if any step throws. The dialog is already visible before the views are
	 * looked up, so a later exception leaves it on screen.
	 */
	private static Button setDialogView(final AlertDialog dlg,String content, int messageIndex, OnClickListener listener,String btnText, boolean showExitButton, OnClickListener exitButtonListener, String exitButtonText, boolean autoDismiss, boolean notCancelable, boolean dismissOnTouch) {
		try {
			Window window = initAlertDialog(dlg, R.layout.cs__confirm_dialog);

			// A touch on the frame layout closes the dialog only when dismissOnTouch is false. If
			// autoDismiss is also true, that touch runs the confirm listener first.
			if (dismissOnTouch == false)
			{
				if (!autoDismiss) {
					final FrameLayout fl = (FrameLayout) window.findViewById(R.id.confirmFrameLayout);
					setDismissListener(fl ,dlg);
				} else {
					final FrameLayout fl = (FrameLayout) window.findViewById(R.id.confirmFrameLayout);
					setDismissListener(fl, dlg,listener);
				}
			}

			if (notCancelable) {
				dlg.setCancelable(false);
			}
			
			TextView alertTextView = (TextView) window.findViewById(R.id.alertTextView);
			Button confirmButton = (Button) window.findViewById(R.id.exitBtn0);
			Button cancelButton = (Button) window.findViewById(R.id.exitBtn1);
			// GONE rather than INVISIBLE, so a hidden cancel button takes up no layout space.
			cancelButton.setVisibility(showExitButton?View.VISIBLE:View.GONE);

			adjustConfirmDialog(alertTextView, confirmButton, cancelButton);
			
			alertTextView.setText(content);
			confirmButton.setText(MelraTixHelper.getContext().getResources().getString(R.string.confirm));
	
			// Scales a pressed button to 90% and restores it on release, cancel or outside touch.
			// Returning false leaves the event unconsumed, so the click listeners still fire.
			OnTouchListener l = new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN: {
						v.setScaleX(0.9f);
						v.setScaleY(0.9f);
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE: {
						v.setScaleX(1f);
						v.setScaleY(1f);
						break;
					}
					}
					return false;
				}
			};
			confirmButton.setOnTouchListener(l);
			confirmButton.setOnClickListener(listener);
			cancelButton.setOnTouchListener(l);
			cancelButton.setText(MelraTixHelper.getContext().getResources().getString(R.string.cancel));
			// Runs the caller's listener when one exists and then always cancels the dialog.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (exitButtonListener != null) {
						exitButtonListener.onClick(v);
					}
					dlg.cancel();
				}
			});
			return confirmButton;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private static void adjustConfirmDialog(TextView alertTextView, Button confirmButton, Button cancelButton){
	}
	/**
	 * Any touch on view dismisses the dialog. Returning true consumes the event, so views
	 * underneath never see it.
	 */
	private static void setDismissListener(View view ,final Dialog dlg)
	{
		view.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {    
	        	dlg.dismiss();
	            return true;
	        }
	    }); 
	}

	/**
	 * Works like the overload above, but calls onOKClickListener before dismissing, so that
	 * listener must be non-null.
	 */
	private static void setDismissListener(View view ,final Dialog dlg, final OnClickListener onOKClickListener)
	{
		view.setOnTouchListener(new OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {    
	            onOKClickListener.onClick(view);
	            dlg.dismiss();
	            return true;
	        }
	    }); 
	}

	private static AlertDialog createAlertDialog(Context context) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			AlertDialog dlg = builder.create();
			return dlg;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * The dialog is shown before its content view is replaced, so the custom layout takes the
	 * place of the default AlertDialog content. The empty ColorDrawable makes the window
	 * background transparent, and MATCH_PARENT stretches the window over the whole screen.
	 */
	private static Window initAlertDialog(AlertDialog dlg, int dialogLayoutResourceID) {
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(dialogLayoutResourceID);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		return window;
	}

	/**
	 * Returns false for a null or empty key. For notifications below API 33, only the app-level
	 * notification switch decides. From API 33, the runtime grant and that switch must both be on,
	 * so a granted permission with notifications switched off gives false.
	 */
	public static boolean isPermissionGranted(Context ctx, String key) {
		if (key != null && !key.isEmpty()) {
			// 通知权限，安卓33以上走单独的判断
			if (Manifest.permission.POST_NOTIFICATIONS.equals(key)) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
					return NotificationManagerCompat.from(ctx).areNotificationsEnabled();
				} else {
					boolean permissionGranted = ContextCompat.checkSelfPermission(ctx, key) ==
							PackageManager.PERMISSION_GRANTED;
					boolean notificationsEnabled = NotificationManagerCompat.from(ctx).areNotificationsEnabled();
					return permissionGranted && notificationsEnabled;
				}
			} else {
				// For any other key, only the runtime grant is consulted.
				if (ContextCompat.checkSelfPermission(ctx, key) == PackageManager.PERMISSION_GRANTED) {
					return true;
				}
			}
		}
		return false;
	}
	
}
