/*
 * Downloads an upgrade package from the URL given to the constructor into RGUpgradeHelper.apkFile
 * on a background thread, then asks RGUpgradeHelper to install it. onPreExecute takes a partial
 * wake lock and shows the caller's progress dialog before the transfer starts, and onPostExecute
 * (or onCancelled after a cancel) releases and dismisses them. doInBackground returns null for
 * success or cancel and an error string otherwise, and onPostExecute turns that into a toast.
 */
package com.velvatro.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.javascript.AppActivity;

class DownloadTask extends AsyncTask<String, Integer, String> {
    private ProgressDialog mProgressDialog;
    private String downUrl;
    private PowerManager.WakeLock mWakeLock;
    public DownloadTask(String durl,ProgressDialog mProgressDialog)
    {
        downUrl=durl;
        this.mProgressDialog=mProgressDialog;
    }
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(downUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // Any status other than 200 ends the task with a message such as "Server returned HTTP
            // 404 Not Found" before the output file is opened, so the existing file is not
            // touched.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // getContentLength is -1 when the server sends no length; then no progress is
            // published and the dialog keeps its initial state.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            Log.d("Download apk path:", RGUpgradeHelper.apkFile.getAbsolutePath());
            output = new FileOutputStream(RGUpgradeHelper.apkFile);
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // On cancel the method returns null, the finally block still closes both streams,
                // and AsyncTask calls onCancelled instead of onPostExecute, so a partly written
                // file can remain.
                if (isCancelled()) {
                    input.close();
                    return null;
                }
                // total is a long so total * 100 cannot overflow; e.g. 2048 of 8192 bytes gives
                // 2048 * 100 / 8192 = 25 percent.
                total += count;
                if (fileLength > 0)
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Network and file errors become the result string and are shown in the error toast.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager pm = (PowerManager) AppActivity.getContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        // Held for the whole transfer so the CPU keeps running with the screen off; it is released
        // in onCancelled or onPostExecute.
        mWakeLock.acquire();
        mProgressDialog.show();
    }
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Determinate mode with a max of 100 matches the percentages computed in doInBackground.
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }
    @Override
    protected void onCancelled() {
        mWakeLock.release();
        mProgressDialog.dismiss();
    }
    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        if (result != null)
            Toast.makeText(AppActivity.getContext(),"Download error: "+result, Toast.LENGTH_LONG).show();
        else {
            Toast.makeText(AppActivity.getContext(),"File downloaded", Toast.LENGTH_SHORT).show();
            try {
                // Install runs only after a null result, meaning a finished download; an exception
                // while starting it is shown as a toast.
                RGUpgradeHelper.installApk();
            }catch (Exception e)
            {
                Toast.makeText(AppActivity.getContext(),"Install error: "+e, Toast.LENGTH_LONG).show();
            }
        }
    }
}
