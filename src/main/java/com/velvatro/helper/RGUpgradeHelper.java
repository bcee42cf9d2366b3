/*
 * Downloads an update package and launches the system installer for it from a game activity.
 * doUpgrade stores the address in a static field, then posts to the UI thread a progress dialog
 * plus a download task that the dialog can cancel. installApk checks the cached file, then either
 * opens the unknown-sources settings screen, shows a warning dialog on MIUI before installing, or
 * starts the installer directly. The two long-named helpers log each launch and skip null intents.
 */
package com.velvatro.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.MelraTix.MelraTixHelper;
import com.safedk.android.utils.Logger;
import com.util.Rom;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class RGUpgradeHelper {

    private static final String TAG = RGUpgradeHelper.class.getName();
    /**
     * Resolved once at class load into the external cache directory under a fixed name, so
     * AppActivity's context must already be set before this class is first touched.
     */
    public static File apkFile = new File(AppActivity.getContext().getExternalCacheDir(), "WorldBattle.apk");


    /**
     * Request code sent with the unknown-sources settings screen so its result can be matched to
     * this request.
     */
    public static final int ApkPermCode = 44944;

    public static boolean doUpgrade(String downUrl) {
        Log.d(TAG, "doUpgrade:" + downUrl);
        RGUpgradeHelper.downUrl = downUrl;//传输进来的下载地址
        ((Cocos2dxActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            public void run() {

                ProgressDialog progressDialog = new RGProgressDialog(AppActivity.getContext(), 3);
                progressDialog.setMessage("下载中......(点击屏幕3次取消下载)");
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Back presses and outside taps are disabled, so onCancel fires only when
                // something calls cancel() on the dialog.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                // The address reaches the task through its constructor, read from the static field
                // that doUpgrade has just set.
                final DownloadTask downloadTask = new DownloadTask(RGUpgradeHelper.downUrl, progressDialog);
                downloadTask.execute("the url to the file you want to download");

                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Log.d(TAG, "doUpgrade:cancel");
                        // Stops the download so it does not keep running after the dialog goes
                        // away.
                        downloadTask.cancel(true);
                    }
                });

            }
        });
        Log.d(TAG, "###########doUpgrade:initOk");

        // Returns true as soon as the UI work is posted; the download runs later and its outcome
        // is not reflected here.
        return true;
    }

    /**
     * Long toast anchored bottom-centre and lifted 250 pixels, built from the application context
     * so it does not hold the activity.
     */
    private static void notifyTapRightButton(Context context) {
        Toast toast = Toast.makeText(context.getApplicationContext(), "请点击最下方的安装或继续安装，否则会丢失账号",
                Toast.LENGTH_LONG);
        toast.setGravity(android.view.Gravity.BOTTOM
                | android.view.Gravity.CENTER_HORIZONTAL, 0, 250);
        toast.show();
    }

    /**
     * Shared between doUpgrade and its posted runnable; a second call before the runnable runs
     * would replace the address that runnable reads.
     */
    private static String downUrl;

    public static void installApk() {
        final Context pContext = AppActivity.getContext();
        // No downloaded file means there is nothing to install, so the call returns silently.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }

        final Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        // Lets the installer read the content URI produced below.
        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The authority must match a provider declared as the package name plus .fileprovider,
        // otherwise this call throws.
        Uri apkUri = FileProvider.getUriForFile(pContext, pContext.getPackageName() + ".fileprovider", apkFile);
        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        // From Android 8.0 each app needs its own permission to install packages; without it this
        // branch only opens the settings screen, so installApk has to be called again after the
        // user grants it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !pContext.getPackageManager().canRequestPackageInstalls()) {
            Uri uri = Uri.parse("package:" + pContext.getPackageName());
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
            safedk_AppActivity_startActivityForResult_3df38e5040fe8471982b04cefedf3f56(MelraTixHelper.getCurrentActivity(), settingsIntent, ApkPermCode);
        } else {
            if (Rom.isMiui()) {
                // On MIUI the installer starts only after the user confirms this non-cancelable
                // warning.
                AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.getContext()).create();
                alertDialog.setTitle("提示");
                alertDialog.setMessage("稍后请点击右下角安装按钮\n切记不要点\"去游戏中心安装\"\n会丢账号!!");
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Three long toasts queue back to back, keeping the hint visible
                                // about three times as long while the installer opens.
                                notifyTapRightButton(pContext);
                                notifyTapRightButton(pContext);
                                notifyTapRightButton(pContext);
                                safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(MelraTixHelper.getCurrentActivity(), installIntent);
                            }
                        });
                alertDialog.show();
            } else
                safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(MelraTixHelper.getCurrentActivity(), installIntent);
        }


    }

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity with the given
     * request code.
     */
    public static void safedk_AppActivity_startActivityForResult_3df38e5040fe8471982b04cefedf3f56(AppActivity p0,
            Intent p1, int p2) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (p1 == null) {
            return;
        }
        p0.startActivityForResult(p1, p2);
    }

    /**
     * Same as the wrapper above but without a request code.
     */
    public static void safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(AppActivity p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }


}
