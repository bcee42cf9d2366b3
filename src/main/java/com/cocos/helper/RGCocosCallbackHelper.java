/*
 * Pushes native events to the game's JavaScript layer by building a script string for each event
 * and posting it to the GL thread for evaluation. Every script calls its method on
 * window.AppNativeJSCallback only if that object exists, so events sent before the script side
 * defines it are silently dropped. Most string arguments pass through toJsString to become quoted
 * JavaScript literals. A few are percent-encoded with Uri.encode inside plain quotes, and a few
 * are inserted raw. Show and hide events are gated by the MelraTixHelper flags.
 */
package com.cocos.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.MelraTix.MelraTixHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class RGCocosCallbackHelper {

    final static private String  TAG = RGCocosCallbackHelper.class.getName();
    private final static  String curPlatForm = "android";
    /**
     * Holds the script only while it is being evaluated and is reset to null afterwards. It is
     * written on the GL thread.
     */
    public static String curEvalScript;
    /**
     * Returns as soon as the runnable is posted, and evaluation happens later on the GL thread. An
     * exception during evaluation therefore never reaches the caller, and the try blocks in
     * callers only cover building and posting.
     */
    public static void callCocosCreatorFunc(final String vScript){

        MelraTixHelper.getCurrentActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                curEvalScript = vScript;
                Cocos2dxJavascriptJavaBridge.evalString(vScript);
                curEvalScript = null;
            }
        });

    }

    /**
     * JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and control
     * characters; a null argument becomes the quoted text null through String.valueOf. U+2028 and
     * U+2029 are legal in JSON but end a line in JavaScript source, so they are escaped as well.
     * For example, a"b becomes "a\"b".
     */
    private static String toJsString(String value)
    {
        return JSONObject.quote(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    public static  void  getDeviceIdCallback(String deviceId)
    {
        // Passes three arguments: the platform name, the quoted id and the fixed source tag
        // localDeviceId.
        callCocosCreatorFunc("window.AppNativeJSCallback&&window.AppNativeJSCallback.js_rgGetDeviceId(\""
                        + curPlatForm + "\" ," + toJsString(deviceId) + ",\"" + "localDeviceId" + "\");");
    }

    public static  void  OnShowCallback()
    {
        // Dropped unless MelraTixHelper.onShowActive is true, and that flag starts as false.
        if(!MelraTixHelper.onShowActive)
        {
            return;
        }

        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_rgOnShowCallback();");
    }

    public static  void  OnHideCallback()
    {
        // Uses the same gate as OnShowCallback, but with onHideActive.
        if(!MelraTixHelper.onHideActive)
        {
            return;
        }
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_rgOnHideCallback();");
    }


    /**
     * Does nothing, so no script is sent for ad events.
     */
    public  static  void ShowADCallBack(String JsonInfo)
    {
    }

    public static void PayCallBack(String payresult)
    {
            callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_PayCallBack(" + toJsString(payresult) + ");");
    }

    //邮箱找回商品
    public static void FixOrderOnlineCallBack(String orderDataJsons,String orderId)
    {
            callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_fixLostOrderFromOrderData(" + toJsString(orderDataJsons) + ", " + toJsString(orderId) + ");");
    }

    //客户端邮箱找回商品
    public static void FixOrderEncodedCallBack(String orderDataEncoded,String orderId)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_fixLostOrderFromEncodedOrderData(" + toJsString(orderDataEncoded) + ", " + toJsString(orderId) + ");");
    }

//     重新发货
    public static void resendGoodsCallBack(String resendInfo)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_payResendCallBack(" + toJsString(resendInfo) + ");");
    }

//     重新发货List
    public static void resendGoodsListCallBack(String resendListInfo)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_payResendListCallBack(" + toJsString(resendListInfo) + ");");
    }

    public static void giftRedeemCallBack(String rewardInfo)
    {
            callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_giftRedeemCallBack(" + toJsString(rewardInfo) + ");");
    }
    //4、app邀请码（APP Request Service）
    public static void appRequestCallBack(String callBackinfo){
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_appRequestCallBack(" + toJsString(callBackinfo) + ");"
        );
    }

//    同步GP安装来源信息
    public static void syncGPInstallRefer(String referInfo){
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_syncGPInstallRefer(" + toJsString(referInfo) + ");"
        );
    }

    /**
     * Defaults to true. When false, the head image path is only forwarded to JavaScript, not
     * stored.
     */
    static boolean useHeadImgCache = true;
    public static void savedLocalHeadPathCallBack(String localPath,String imgUrl)
    {
        if(useHeadImgCache)
        {
            // The path is stored under a fixed key before JavaScript is notified. commit writes
            // synchronously on the calling thread, so the value is saved before the script is even
            // posted.
            SharedPreferences prefs = MelraTixHelper.getContext().getSharedPreferences(
                    "WB_CACHE", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putString("LOCAL_HEADIMG_CACHE",localPath);
            prefsEditor.commit();
        }
            // Runs whether or not caching is on. The platform is passed here as a single-quoted
            // literal.
            callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_savedLocalHeadPathCallBack('android',"
                        + toJsString(localPath) + ","
                        + toJsString(imgUrl) + ");"
        );
    }

    public static void savedLocalSendChatImgPathCallBack(String imgPath,String imgUrl)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_savedLocalSendChatImgPathCallBack('android',"
                    + toJsString(imgPath) + ","
                    + toJsString(imgUrl) + ");"
        );
    }

        public static void loadTableCallback(String tableData)
        {
            // tableData is inserted without quoting, so it must already be a valid JavaScript
            // expression such as a JSON object or array.
            callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_loadTableCallback(" + tableData + ")");

        }

    public static void GetPFCodeCallBack(String loginInfoJson,String errMsg)
    {
        // errMsg must not be null, because isEmpty is called on it. An empty errMsg reports
        // success and anything else reports failed. For example, errMsg timeout gives "failed"
        // with "timeout" as the last argument.
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_pfLoginResultCallback(\""
                + curPlatForm + "\" ," + "\"" + (errMsg.isEmpty() ? "success" : "failed") + "\"," + toJsString(loginInfoJson) + "," + toJsString(errMsg) + ");"
        );
    }

    public  static  void PFLoginCallBack(String curChannel,String loginInfoJson,String errMsg)
    {
            // Uses the same success rule as GetPFCodeCallBack, but the quoted channel replaces the
            // fixed platform as the first argument.
            callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_pfLoginCallback("
                    + toJsString(curChannel) + " ," + "\"" + (errMsg.isEmpty() ? "success" : "failed") + "\"," + toJsString(loginInfoJson) + "," + toJsString(errMsg) + ");"
        );
    }
    public  static  void LoginGuestCallBack(String loginInfoJson,String errMsg)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_pfLoginGuestCallback(\""
                + (errMsg.isEmpty() ? "success" : "failed") + "\"," + toJsString(loginInfoJson) + ");");
    }

    public  static  void PFLoginCallBackNew(String curChannel,String resultJsonStr,String errMsg)
    {
        String resultState = errMsg.isEmpty() ? "success" : "failed";
        // Percent-encoding lets the JSON sit inside plain double quotes without escaping. For
        // example, {"a":1} becomes %7B%22a%22%3A1%7D. JavaScript receives it still encoded, even
        // though this targets the same function as GetPFCodeCallBack, which sends quoted JSON.
        String resultStr = Uri.encode(resultJsonStr);
        try {
            String evalScript = "window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_pfLoginResultCallback("
                    + toJsString(curChannel) + " ," + "\"" + resultState + "\",\"" + resultStr + "\"," + toJsString(errMsg) + ");";
            callCocosCreatorFunc(evalScript);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void sharePFCallback(String shareJsonInfo)
    {
            try {
                String evalScript = "window.AppNativeJSCallback&&" +
                         "window.AppNativeJSCallback.js_SharePFCallBack(" + toJsString(shareJsonInfo) + ");";
                callCocosCreatorFunc(evalScript);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static  void PauseGame()
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_pauseGame()");
    }

    public static  void ResumeGame()
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_resumeGame()");
    }

    public static  void  ResetInAppUpdateTime()
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_resetInAppUpdateTime()");
    }


    public static void SetFastLineHost(String host)
    {
        // The host and CDN callbacks both send the fixed platform name first and the quoted value
        // second.
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_findBestConnectIpCallback(\""
                + curPlatForm
                + "\"," + toJsString(host) + ");"
        );
    }

    public static  void SetFastDownloadURL(String cdn)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_findBestCDNCallback(\""
                + curPlatForm
                + "\"," + toJsString(cdn) + ");"
        );
    }

    public static void ReportError(String error)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_errorReport("
                + toJsString(error)
                + ");"
        );
    }

    public static void ReportNetLog(String info)
    {
        // Encoded the same way as in PFLoginCallBackNew, so the log text arrives percent-encoded.
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_ReportNetLog(\"" + Uri.encode(info) + "\");");
    }

    public static void openGameMsgBox(String title,String content)
    {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_openMsgBox(" + toJsString(title) + "," + toJsString(content) + ");");
    }

    public static void closeGameMsgBox(int boxId)
    {
        // boxId is inserted as a numeric literal, so no quoting is needed; setJSOrientation does
        // the same with the orientation.
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_closeMsgBox(" + boxId + ");");
    }

    public static void setJSOrientation(int curOrientation) {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_syncOrentation(" + curOrientation + ");");
    }

    public static void checkNeedConsume(String orders)
    {
        // The order list is percent-encoded inside plain quotes rather than escaped with
        // toJsString.
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_checkConsumedOrders(\"" + Uri.encode(orders) + "\");");
    }

    //请求到自定义服务消息
    public static void getNewCustomerServiceMessage() {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_getNewCustumerServiceMessage()");
    }

    //调用用户登出回调；
    public static void UserLogoutCallBack() {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_userLogoutCallback();");
    }

    //当SDK完成Facebook登录获取个人信息自动同步给游戏
    public static void SyncFacebookHeadInfo() {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_syncFacebookHeadInfo()");
    }

    //源生的BI事件统一处理；
    public static void native_postBI(String eventName,String extraJsonStr)
    {
        String curCallStr = "window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_nativeCallBI(\"" + curPlatForm + "\" ," + toJsString(eventName);
        curCallStr += "," + toJsString(extraJsonStr);
        curCallStr += ");";

        // Logs the full script, including the event data, at debug level before posting it.
        Log.d(TAG, "script: " + curCallStr);
         callCocosCreatorFunc(curCallStr);
    }

    public static void FaceVerifyCallBack(JSONObject jsonObject) {
        // The object is serialised and then quoted, so JavaScript receives a string, not an
        // object.
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_faceVerifyCallBack(" + toJsString(jsonObject.toString()) + ")");
    }

    public static void OcrFaceVerifyCallBack(JSONObject jsonObject)
    {
            callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_orcFaceVerifyCallBack(" + toJsString(jsonObject.toString()) + ")"
            );
    }

    public static void onStorePriceRefreshed() {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" + "window.AppNativeJSCallback.js_onStorePriceRefreshed()");
    }

    public static void handleLostOrder(){
        callCocosCreatorFunc("window.AppNativeJSCallback&&" + "window.AppNativeJSCallback.js_handleLostOrder()");

    }
    public static void onErrorReportTrace(JSONObject jsonObject) {
        callCocosCreatorFunc("window.AppNativeJSCallback&&" +
                "window.AppNativeJSCallback.js_onErrorReport(" + toJsString(jsonObject.toString()) + ")");
    }
    public static void onPGSInfoCallBack(String pgsKey, int status, String gamerVerdict)
    {
        try {
            // status goes first as a bare number, followed by the quoted key and the quoted
            // verdict.
            String evalScript = "window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_pgsInfoCallback("
                    + status + "," + toJsString(pgsKey) + "," + toJsString(gamerVerdict) + ");";
            callCocosCreatorFunc(evalScript);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 年龄信息回调
     */
    public static void onCheckAgeSignal(String ageList)
    {
        try {
            String evalScript = "window.AppNativeJSCallback&&" +
                    "window.AppNativeJSCallback.js_checkAgeSignalCallback(" + toJsString(ageList) + ");";
            callCocosCreatorFunc(evalScript);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
