/*
 * Bridges the Google Play Age Signals API to a game-side callback, reporting each outcome as one
 * JSON string. checkAgeSignals first asks for access. When that succeeds, the access status is
 * inspected, and only status 1 triggers a second request, whose result is turned into age bounds,
 * a source tier label and an explanatory message. Failures from either asynchronous task, and
 * exceptions thrown while starting the first request, go through the same callBackToCocos path.
 * That path fills unused fields with "", -1 or 0. The manager is created on the first check,
 * stored in the shared singleton and reused by later checks and by the second request.
 */
package com.velvatro.ageSignal;

import android.content.Context;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.google.android.play.agesignals.AgeSignalsAccessRequest;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsException;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AgeSignalHelper {
    private static final String TAG = "AgeSignalHelper";
    private static final String SDK_VERSION = "0.0.4";
    private static final String ERROR = "error";
    private static final String SUCCESS = "success";
    /**
     * Lazily created by getInstance. The one instance holds the manager, so repeated checks share
     * it.
     */
    private static AgeSignalHelper _instance;
    /**
     * Built from the context passed to the first checkAgeSignals call and never replaced
     * afterwards, so contexts passed on later calls do not affect it.
     */
    private AgeSignalsManager  ageSignalsManager ;
    public static AgeSignalHelper getInstance() {
        if (_instance == null) {
            _instance = new AgeSignalHelper();
        }
        return _instance;
    }
/**
 * Starts the two-step flow. Results arrive later through the task listeners rather than as a
 * return value.
 */
public void checkAgeSignals(Context context) {
    if (ageSignalsManager == null) {
        ageSignalsManager = AgeSignalsManagerFactory.create(context);
    }
        try {
            // Exceptions thrown synchronously here, for example while building the request, are
            // reported with retCode -1000 and the exception message. Failures of the returned task
            // go to onError instead.
            AgeSignalsAccessRequest request = AgeSignalsAccessRequest.builder().setActivity(MelraTixHelper.getCurrentActivity()).build();
            ageSignalsManager.requestAgeSignalsAccess(request)
                    .addOnSuccessListener(this::onAccessRequestSuccess)
                    .addOnFailureListener(this::onError);
        }catch (Exception e){
            callBackToCocos(ERROR, -1000, "", -1, -1, 0, "",e.getMessage(),0);
        }
}

    /**
     * Maps the access status either to the second request or to a final callback. ret is "success"
     * even when no ages are obtained, so callers must check retCode: 1000 means a missing or
     * unrecognised status, 1002 means status 2 and 1003 means status 3.
     */
    private void  onAccessRequestSuccess(AgeSignalsAccessResult result){
        Integer ageSignalsState = result.ageSignalsStatus();
        // A null status is reported the same way as an unrecognised one, with code 1000 and a
        // message ending in "empty".
        if(ageSignalsState == null){
            callBackToCocos(SUCCESS,1000, "", -1, -1, 0, "","未知状态：empty",0);
            return;
        }
        Log.i(TAG, "requestAgeSignalsAccess state: " + ageSignalsState);
        switch (ageSignalsState) {
            case 1:
                // Passes the stored manager so the second request runs on the same instance as the
                // access request.
                retrieveAgeSignals(ageSignalsManager);
                break;
            case 2:
                Log.i(TAG, "User is Not Agree Share Age Access!");
                callBackToCocos(SUCCESS, 1002, "", -1, -1, 0, "","用户关闭年龄分享权限",0);
                break;
            case 3:
                Log.i(TAG, "User is Not Set Age Info in GooglePlay!");
                callBackToCocos(SUCCESS, 1003, "", -1, -1, 0, "","用户平台测未设置年龄",0);
                break;
            default:
                Log.i(TAG, "Unknow Status By Request Age Share Access!");
                callBackToCocos(SUCCESS,1000, "", -1, -1, 0, "","未知状态："+ageSignalsState,0);
                break;
        }
    }
    /**
     * Requests the age signals once access has been granted.
     */
    private void retrieveAgeSignals(AgeSignalsManager ageSignalsManager) {
        // The request is built with no options. Success continues in onAgeSignalsResult and
        // failure goes to the shared onError handler.
        ageSignalsManager.checkAgeSignals(AgeSignalsRequest.builder().build())
                .addOnSuccessListener(this::onAgeSignalsResult)
                .addOnFailureListener(this::onError);
    }
    /**
     * Reports the age signals result to Cocos.
     */
    private void onAgeSignalsResult(AgeSignalsResult result) {
        // Each nullable field is turned into a primitive default before reporting, so the JSON
        // never carries nulls for these values.
        String installId = "";
        if(result.installId()!= null){
            installId = result.installId();
        }
        // Missing bounds become -1. For example, ageLower 13 with ageUpper null is sent as
        // lowerAge 13 and upperAge -1.
        Integer minResult = result.ageLower();
        Integer lowerAge = minResult != null ? minResult: -1;

        Integer maxResult = result.ageUpper();
        Integer upperAge = maxResult != null ? maxResult: -1;
        // The approval date is sent as epoch milliseconds from Date.getTime, or 0 when there is no
        // date.
        Date approvalDate = result.significantChangeApprovalDate();
        long mostRecentApprovalTime = 0;
        if(approvalDate != null){
            mostRecentApprovalTime = approvalDate.getTime();
        }
        Integer ageSource = result.ageRangeSource();
        String declaration = "";
        String ageSourceStr = "";
        // A missing significant-change status is reported as 0.
        Integer significantChangeStatus = result.significantChangeStatus();
        if(significantChangeStatus ==null){
            significantChangeStatus = 0;
        }
        // A null source ends the flow early with retCode 999 and default ages, even if age bounds
        // were present in the result.
        if(ageSource == null){

            Log.w(TAG, "No age signals available for this user.");
            callBackToCocos(SUCCESS, 999, "", -1, -1, 0, ageSourceStr,"不在适用国家 或 无可用年龄信号",0);
            return;
        }else {
            // Source values 1 to 4 each choose a tier label and a descriptive message. Any other
            // value leaves both empty but is still reported below.
            switch (ageSource) {
                case 1:
                    ageSourceStr = "TIER_A";
                    declaration = "用户已自行声明年龄。";
                    Log.i(TAG, "TIER_A");
                    break;
                case 2:
                    ageSourceStr = "TIER_B";
                    declaration = "用户的年龄由家长或监护人管理。";
                    Log.i(TAG, "TIER_B");
                    break;
                case 3:
                    ageSourceStr = "TIER_C";
                    declaration = "使用信用卡、电子邮件地址、自拍照评估、政府签发的身份证件或税务 ID 来评估用户的年龄。";
                    Log.i(TAG, "TIER_C");
                    break;
                case 4:
                    ageSourceStr = "TIER_D";
                    declaration = "通过使用身份证件和自拍评估或数字身份证件的组合来检查用户的年龄。";
                    Log.i(TAG, "TIER_D");
                    break;
                default:
                    Log.i(TAG, "Unhandled state: " + ageSource);
                    break;
            }
        }
        Log.d(TAG, "Install ID: " + installId);
        Log.d(TAG, "Age Range: " + lowerAge + " - " + upperAge);
        Log.d(TAG, "Status: " + ageSource);
        Log.d(TAG, "mostRecentApprovalTime" + mostRecentApprovalTime);
        Log.d(TAG, "signifcantChangeStatus" + significantChangeStatus);
        // Here retCode carries the raw source value, so source 2 gives retCode 2. The tier label
        // goes into the declaration parameter and the descriptive text into msg, so the JSON
        // "declaration" key holds, for example, "TIER_B".
        callBackToCocos(SUCCESS, ageSource, installId, lowerAge, upperAge, mostRecentApprovalTime, ageSourceStr,declaration,significantChangeStatus);
    }
    /**
     * Error codes in AgeSignalsException
     */
    private void onError(Exception e) {
        if (e instanceof AgeSignalsException) {
            String msg = "";
            int errCode = ((AgeSignalsException) e).getErrorCode();
            switch (errCode) {
                case -100:
                    Log.e(TAG, "Internal error in Plays Store");
                    msg = "未知内部错误。 实现重试策略，并将尝试次数上限作为退出条件。如果问题仍未解决，请让用户稍后再试。 ";
                    break;
                case -9:
                    Log.e(TAG, "App is not installed via Google Play");
                    msg = "该应用并非由 Google Play 安装。 让用户从 Google Play 获取您的应用。";
                    break;
                case -8:
                    Log.e(TAG, "client transient error");
                    msg = "客户端设备出现暂时性错误。 实现重试策略，并将尝试次数上限作为退出条件。如果问题仍未解决，请让用户稍后再试。";
                    break;
                case -7:
                    Log.e(TAG, "Update Google Play Store");
                    msg = "Play 服务需要更新。 让用户更新 Play 服务。";
                    break;
                case -6:
                    Log.e(TAG, "Play Store version too old");
                    msg = "Play 商店应用需要更新。 让用户更新 Play 商店应用。";
                    break;
                case -5:
                    Log.e(TAG, "cannot bind to Google Play Services");
                    msg = "绑定到 Play 商店中的服务时失败。这可能是因为设备上安装的 Play 商店版本太低，或者设备内存过载。让用户更新 Play 商店应用。 使用指数退避算法重试。";
                    break;
                case -4:
                    Log.e(TAG, "Google Play Services missing");
                    msg = "Play 服务不可用或版本太低。 让用户安装、更新或启用 Play 服务。";
                    break;
                case -3:
                    Log.e(TAG, "Network error, retry later");
                    msg = "未找到可用网络。 让用户检查网络连接。";
                    break;
                case -2:
                    Log.e(TAG, "Play Store not installed");
                    msg = "在设备上未找到 Play 商店应用。 让用户安装或启用 Play 商店。";
                    break;
                case -1:
                    Log.e(TAG, "API not available: Update Google Play Store");
                    msg = "Play Age Signals API 不可用。设备上安装的 Play 商店应用版本可能太低。";
                    break;
                default:
                    Log.e(TAG, "Unknown error: " + ((AgeSignalsException) e).getErrorCode());
                    msg = "未知错误";
                    break;
            }
            callBackToCocos(ERROR, errCode, "", -1, -1, 0, "",msg,0);
        } else {
            Log.e(TAG, "Unexpected exception: " + e.getMessage());
            callBackToCocos(ERROR, -999, "", -1, -1, 0, "",e.getMessage(),0);
        }
    }

    /**
     * Builds the single JSON payload that every path above delivers. sdkVersion is added on every
     * call so the receiver can tell which helper produced the data.
     */
    private void callBackToCocos(String ret, int retCode, String installId, int lowerAge, int upperAge, long mostRecentApprovalTime, String declaration,String msg, int significantChangeStatus) {
        Log.e(TAG, "callBackToCocos enter ret: " + ret + ", retCode: " + retCode);
        String backJson = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sdkVersion", SDK_VERSION);
            jsonObject.put("ret", ret);
            jsonObject.put("retCode", retCode);
            jsonObject.put("installId", installId);
            jsonObject.put("lowerAge", lowerAge);
            jsonObject.put("upperAge", upperAge);
            jsonObject.put("mostRecentApprovalTime", mostRecentApprovalTime);
            jsonObject.put("declaration", declaration);
            jsonObject.put("msg", msg);
            jsonObject.put("significantChangeStatus", significantChangeStatus);
            // backJson keeps its initial empty value if any put call throws, and that value is
            // still passed on below.
            backJson = jsonObject.toString();
        } catch (JSONException e) {
        }
        Log.i(TAG, "last json:  " + backJson);

        // Delivery happens for both "success" and "error" outcomes. The receiver distinguishes
        // them only through the ret and retCode fields.
        RGCocosCallbackHelper.onCheckAgeSignal(backJson);
    }
}
