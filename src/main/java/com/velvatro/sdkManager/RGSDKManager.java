/*
 * Forwards Android activity lifecycle callbacks and game-side calls to analytics, crash reporting,
 * ad and platform helpers. rg_onCreate switches on Crashlytics collection and tags it with the
 * device id. rg_onStart loads any gaming payload from the current activity's intent. The event
 * methods build a string map and post it through StatisticsHelper under a fixed event name.
 * rg_onTrimMemory is the only instance method, reached through the lazily created singleton, and
 * it records memory figures as Crashlytics custom keys. Several hooks are empty or return
 * constants.
 */
package com.velvatro.sdkManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.cocos.helper.RGAndroidCocosHelper;
import com.facebook.gamingservices.GamingPayload;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.velvatro.helper.AppLovinHelper;
import com.velvatro.helper.PlatformHelper;
import com.velvatro.helper.StatisticsHelper;

import java.util.HashMap;

import org.cocos2dx.javascript.JSUncatchException;

public class RGSDKManager {

    public static String LOG_TAG = "RGSDKManager";
    public static String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    public static final String Tag = "RGSDKManager";
    //单例类
    private static RGSDKManager _instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards; its only
     * state is the pid array used by rg_onTrimMemory.
     */
    public static RGSDKManager getInstance(){
        if (_instance == null){
            _instance = new RGSDKManager();
        }
        return _instance;
    }

    /**
     * 应用程序生命周期
     */
    public static void rg_onCreate(Bundle savedInstanceState) {
        try {
            // A failure changing the app icon is rethrown unchecked, so it propagates out of
            // rg_onCreate and the statistics and Crashlytics setup below does not run.
            PlatformHelper.getInstance().doChangeAppIcon();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StatisticsHelper.getInstance().init();
        //初始化firebase
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseCrashlytics.getInstance().setCustomKey("deviceId", RGAndroidCocosHelper.GetAndroidId());
    }
    /**
     * The restart, configuration-change, stop, permission, activity-result and new-intent hooks
     * have empty bodies and take no action.
     */
    public static void rg_onRestart() {};
    //是否检查Activity栈，返回false则不检查
    public static boolean rg_needCheckIsTaskRoot(){
        return true;
    }
    public static void rg_onConfigurationChanged(Configuration newConfig) {};
    public static void rg_onResume() {
        StatisticsHelper.onResumeEvent();
    };
    public static void rg_onPause() {
        StatisticsHelper.onPauseEvent();
     };
    public static void rg_onStop() {};
    public static void rg_onStart(){
        // check if there is payload data in the intent.
        Intent intent = MelraTixHelper.getCurrentActivity().getIntent();
        // The payload is read from the intent of the current activity and stored in the shared
        // static RGAndroidCocosHelper.GamePayload field, replacing the previous value on every
        // start.
        GamingPayload.loadPayloadFromIntent(intent);
        RGAndroidCocosHelper.GamePayload = GamingPayload.getPayload();
    }
    public static void rg_onDestroy() {
        //游戏结束时注销更新监听
        if (PlatformHelper.appUpdateManager != null && PlatformHelper.installStateUpdatedListener != null)
            PlatformHelper.appUpdateManager.unregisterListener(PlatformHelper.installStateUpdatedListener);

        // The update listener is unregistered first, and only when both the manager and the
        // listener exist, because System.exit ends the process with status 1 and nothing after it
        // runs.
        System.exit(1);
    };
    public static boolean rg_gameOver() {
        return false;
    }

    /**
     * 记录当前异常信息
     *
     * @param context    当前异常渠道
     * @param errMessage 异常消息
     */
    public static void rg_postErrorInfo(String context, String errMessage, String extraInfo) {
        // The three strings are wrapped in a JSUncatchException and recorded as a non-fatal
        // exception, so the recorded stack trace starts at this call.
        FirebaseCrashlytics.getInstance().recordException(new JSUncatchException(context, errMessage, extraInfo));
    }

    //当内存开始吃紧的时候进行处理
    public void rg_onTrimMemory(int level) {
        //记录当前的内存情况
        FirebaseCrashlytics.getInstance().setCustomKey("memory_level", level);
        //记录进程的内存
        _myMempid[0] = android.os.Process.myPid();
        // The pid is stored in the reused one-element array because getProcessMemoryInfo takes an
        // array of pids and returns results in the same order, so memInfo[0] belongs to this
        // process. Any failure is recorded to Crashlytics instead of being thrown. The PSS and
        // dirty figures are in kilobytes.
        try {
            ActivityManager am = (ActivityManager) MelraTixHelper.getContext().getSystemService(Activity.ACTIVITY_SERVICE);
            Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(_myMempid);
            if (memInfo != null && memInfo.length > 0) {
                Debug.MemoryInfo memoryInfo = memInfo[0];
                FirebaseCrashlytics.getInstance().setCustomKey("total_pss", memoryInfo.getTotalPss());
                FirebaseCrashlytics.getInstance().setCustomKey("dalvik_pss", memoryInfo.dalvikPss);
                FirebaseCrashlytics.getInstance().setCustomKey("native_pss", memoryInfo.nativePss);
                FirebaseCrashlytics.getInstance().setCustomKey("other_pss", memoryInfo.otherPss);
                FirebaseCrashlytics.getInstance().setCustomKey("dalvik_shared", memoryInfo.dalvikSharedDirty);
                FirebaseCrashlytics.getInstance().setCustomKey("native_shared", memoryInfo.nativeSharedDirty);
                FirebaseCrashlytics.getInstance().setCustomKey("dalvik_private", memoryInfo.dalvikPrivateDirty);
                FirebaseCrashlytics.getInstance().setCustomKey("native_private", memoryInfo.nativePrivateDirty);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    //记忆进程的内存用
    private int[] _myMempid = new int[]{0};

    //账号-------------------
    //注册完成
    public static void rg_onRegisterFinish(String uid) {
        // The same uid is set as the Crashlytics user id, the statistics custom user id and the
        // AppLovin custom uid. It is then sent as the uid parameter of a user_register event.
        FirebaseCrashlytics.getInstance().setUserId(uid);
        //user_profile 功能
        StatisticsHelper.getInstance().setCustomUserId(uid);

        AppLovinHelper.getInstance().setLovinCustomUid(uid);

        HashMap<String, String> param = new HashMap<>();
        param.put("uid", uid);
        StatisticsHelper.postEvent("user_register", param);
    }

    public static void rg_authPermissions(){
    }

    public static void rg_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    };

    //充值---------------------------------------------------------
    //mod
    public static void rg_modEvent_Purchase(String price, String exchange, String part, String itemName, String orderid, String payfor) {

        Log.d(Tag, "rg_modEvent_Purchase");
        // All six arguments go unchanged to StatisticsHelper.postPurchaseEvent, unlike the over-30
        // event below, which builds its own parameter map.
        StatisticsHelper.postPurchaseEvent(price, exchange, part, itemName, orderid, payfor);
    }

    //mod
    public static void rg_modEvent_payOver30rmb(String price, String exchange, String part, String itemName, String orderid, String payfor) {
        Log.d(Tag, "rg_modEvent_payOver30rmb===");

        HashMap<String, String> param = new HashMap<>();
        // Posted keys differ from argument names: price is sent as payprice, part as currency,
        // itemName as quantity and payfor as paymentenv, while exchange and orderid keep their
        // names.
        param.put("payprice", price);
        param.put("exchange", exchange);
        param.put("currency", part);
        param.put("quantity", itemName);
        param.put("orderid", orderid);
        param.put("paymentenv", payfor);
        StatisticsHelper.postEvent("rgevent_pay_over30rmb", param);
    }

    //mod@opt 广告事件子类型详细化
    public static void rg_modEvent_WatchAd(String type) {
        Log.d(Tag, "rg_modEvent_WatchAd");
        HashMap<String, String> param = new HashMap<>();
        param.put("admobType", type); //广告类型
        StatisticsHelper.postEvent("rgwatchad", param);
    }

    //mod@opt wechat分享
    public static void rg_modEvent_WechatShare() {
        Log.d(Tag, "rg_modEvent_WechatShare");
        HashMap<String, String> param = new HashMap<>();
        param.put("shareType", "wechat"); //分享类型
        StatisticsHelper.postEvent("rgwechatshare", param);
    }

    //广告事件---------------------------------------------------------
    //mod@opt 广告事件子类型详细化
    public static void rg_modEvent_loadingFinish(String AdPlatform) {
        Log.d(Tag, "rg_modEvent_loadingFinish");
        HashMap<String, String> param = new HashMap<>();
        param.put("AdPlatform", AdPlatform);
        StatisticsHelper.postEvent("rgwatchad_loadingFinish", param);
    }

    //mod@opt 广告事件子类型详细化
    public static void rg_modEvent_ToSeeAd(String AdPlatform) {
        // This method and rg_modEvent_loadingFinish differ only in the event name; both send a
        // single AdPlatform parameter.
        Log.d(Tag, "rg_modEvent_ToSeeAd");
        HashMap<String, String> param = new HashMap<>();
        param.put("AdPlatform", AdPlatform);
        StatisticsHelper.postEvent("rgwatchad_needToSee", param);
    }

    //mod@opt 广告事件子类型详细化-->加入是谁的广告
    public static void rg_modEvent_WatchAdFinish(Integer result, String AdPlatform) {
        Log.d(Tag, "rg_modEvent_WatchAdFinish");
        HashMap<String, String> param = new HashMap<>();
        param.put("AdPlatform", AdPlatform);
        // The Integer result is converted to text for the ret parameter, so a null result throws
        // NullPointerException and no event is posted.
        param.put("ret", result.toString());
        StatisticsHelper.postEvent("rgwatchad_watchFinish", param);
    }

    //广告事件---------------------------------------------------------
    //mod@add 登出事件上报
    public static void rg_userLogout() {
        HashMap<String, String> param = new HashMap<>();
        StatisticsHelper.postEvent("user_logout", param);
    }

    //其他交由web端自己处理的事件
    public static void rg_postSimpleEvent(String evType, String evMessage) {
        HashMap<String, String> param = new HashMap<>();
        // A message of exactly "0" means no value, so the event is posted with an empty map. For
        // example ("stage_clear", "3") posts value=3, while ("stage_clear", "0") posts no
        // parameters. A null message throws NullPointerException.
        if (!evMessage.equals("0")) {
            param.put("value", evMessage);
        }
        StatisticsHelper.postEvent(evType, param);
        Log.d("PostSimpleEvent", evType);
    }

    //统计玩家等级
    public static void rg_postLVEvent(int lv) {
        StatisticsHelper.postLVEvent(lv);
    }

    //修改GameInfo及UserInfo
    public static void rg_updateGameInfo(String appid, String appname, String appchannel, String uid, int lv, String vip, int extra, String bundle) {
        StatisticsHelper.updateGameInfo(appid, appname, appchannel, uid, lv, vip, extra, bundle);
    }

    public static void rg_onActivityResult(int requestCode, int resultCode, Intent intent) {

    };

    public static void rg_onEnterGame() {
        PlatformHelper.getInstance().handleEnterGame();
    }

    public static void rg_onNewIntent(Intent intent) {}

    public static boolean hasAgreedPermision(){
        return true;
    }
    /**
     * 人脸认证相关操作
     **/
    //打开人脸验证
    public static void openFaceVerify(String token, String AuthToken, String DataToken, String Locale, String Extra) {    }

    /**
     * The face verification, OCR verification and JLSDK event entry points have empty bodies, so
     * calls to them have no effect.
     */
    public static void openOcrFaceVerify(String token, String authToken, String locale, String extra) {    }

     public static void postJLSDKEvent(String eventName,String eventValue){}



}
