/*
 * Gives other Java code static access to the single AppActivity instance and its context, and
 * wraps a few actions on it. gotoWeb turns a URL into an ACTION_VIEW intent and hands it to the
 * logging start helper below. fixClient and removeImgView post their work to the UI thread,
 * because view changes must run there. The two public flags are read by the callback helper to
 * decide whether show and hide events are forwarded.
 */
package com.MelraTix;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.safedk.android.utils.Logger;

import org.cocos2dx.javascript.AppActivity;

public class MelraTixHelper {
    public static AppActivity getCurrentActivity()
    {
        return AppActivity.getInstance();
    }

    public static Context getContext()
    {
        return AppActivity.getContext();
    }

    /**
     * If no installed app can handle the parsed URI, startActivity throws and nothing here catches
     * it.
     */
    public static void gotoWeb(String webUrl)
    {
        //第1步：new一个Uri对象
        Uri uri = Uri.parse(webUrl);
        //第2步：创建一个意图对象，设置动作（打开浏览器），设置要打开的网址
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        //第3步：开始执行这个意图
        safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(AppActivity.getInstance(), intent);
    }

    /**
     * Both start as false, so show and hide events are dropped until other code sets them to true.
     */
    public static boolean onShowActive = false;
    public static boolean onHideActive = false;


    public static void fixClient() {
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.getInstance().hideFixButton();
            }
        });
    }

    public static void removeImgView() {
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.getInstance().removeImgView();
            }
        });
    }

    // 记录调用后启动 Activity，intent 为空时不做处理
    public static void safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(AppActivity activity, Intent intent) {
        // The fixed log line is written before the null check, so it appears even when no activity
        // is started.
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
