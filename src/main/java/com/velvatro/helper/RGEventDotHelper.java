/*
 * Forwards game analytics events to RGSDKManager, logging each one at debug level first. The
 * methods hold no state, and each maps one call onto one or two SDK calls.
 */
package com.velvatro.helper;

import android.util.Log;

import com.velvatro.sdkManager.RGSDKManager;

public class RGEventDotHelper {
    public static String TAG="RGEventDotHelper";

    /**
     * The log line calls toString on the transaction id, product id, currency type and channel
     * code, so a null in any of them throws before any event is sent.
     */
    public static void do_ModEvent_Purchase(String paymentSuccTransactionId, final String paymentSuccProductId, String paymentSuccOrderId, final String paymentSuccCurrencyType, String paymentSuccPaymentName, String storeChannelCode,int payAmount ){
        Log.d(TAG,"Purchase:"+paymentSuccTransactionId.toString()+","+paymentSuccProductId.toString()+","+paymentSuccOrderId+","+paymentSuccCurrencyType.toString()+","+paymentSuccPaymentName+","+storeChannelCode.toString());
        RGSDKManager.rg_modEvent_Purchase(paymentSuccTransactionId, paymentSuccProductId, paymentSuccOrderId, paymentSuccCurrencyType, paymentSuccPaymentName, storeChannelCode);
         // The purchase event is always sent, and this extra event fires at 30 or more. Example:
         // 30 sends both events, 29 sends only the purchase.
         if ( payAmount >= 30)
        {
            RGSDKManager.rg_modEvent_payOver30rmb(paymentSuccTransactionId, paymentSuccProductId, paymentSuccOrderId, paymentSuccCurrencyType, paymentSuccPaymentName, storeChannelCode);
       }

    }

    public static void do_ModEvent_WatchAd(String rg_adFlag){
        Log.d(TAG,"WatchAd:"+rg_adFlag);
        RGSDKManager.rg_modEvent_WatchAd(rg_adFlag);
    }

    public static void do_ModEvent_WechatShare(){
        Log.d(TAG,"WechatShare");
        RGSDKManager.rg_modEvent_WechatShare();
    }


    //这个是进游戏
    public static void do_MobEvent_loadingAdFinish(String rg_adFlag){
        Log.d(TAG,"loadingAdFinish:"+rg_adFlag);
        // Forwards to the SDK's loadingFinish event.
        RGSDKManager.rg_modEvent_loadingFinish(rg_adFlag);
    }

    //这个是玩广告
    public static void do_MobEvent_ToSeeAd(String rg_args){
        Log.d(TAG,"ToSeeAd:"+rg_args);
        RGSDKManager.rg_modEvent_ToSeeAd(rg_args);
    }

    public static void do_MobEvent_SeeAdFinish(Integer rg_adFlag,String rg_args){
        // Only rg_args is logged. rg_adFlag is passed to the SDK without being logged.
        Log.d(TAG,"SeeAdFinish:"+rg_args);
        RGSDKManager.rg_modEvent_WatchAdFinish(rg_adFlag,rg_args);
    }
}
