package com.velvatro.helper;

import android.os.Bundle;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.RGInerface.RGInterface;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public class AdMobLovinHelper {

    private  static  AdMobLovinHelper _instance;
    public static final String Tag = "AdMobHelper";

    public static AdMobLovinHelper getInstance(){
        if(_instance == null){
            _instance = new AdMobLovinHelper();
        }
        return _instance;
    }

    private final String normalLovinUnitId = "YOUR_APPLOVIN_AD_UNIT_ID";
    private String currentUnitId  = null;

    public AdMobLovinHelper(){

    }
    /**
     * Init failures are logged and swallowed so activity creation continues.
     */
    public static  void rg_onCreate(Bundle savedInstanceState){

        Log.d(Tag,"rg_onCreate call");

        try {
            AdMobLovinHelper.getInstance().adMobSDKInit();
        }catch (Exception e){
            Log.e(Tag,"rg_onCreate " + " errorMsg: " + e);
        }
    }

    public void adMobSDKInit(){

        Log.d(Tag,"adMobSDk Init");

        AppLovinSdk.getInstance(MelraTixHelper.getContext()).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( MelraTixHelper.getContext(), new AppLovinSdk.SdkInitializationListener(){
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration){
                // AppLovin SDK is initialized, start loading ads
                Log.d(Tag,"AppLovin SDK is initialized, start loading ads");

                // The unit id is read once, when initialization completes; later setLovinAdUnitId
                // calls do not change the loaded ad.
                if(currentUnitId != null)
                    AdLovinHelper.getInstance().createRewardedAd(currentUnitId);
                else
                    AdLovinHelper.getInstance().createRewardedAd(normalLovinUnitId);

            }
        } );
    }

    /**
     * Null or empty ids are ignored, keeping the previous one.
     */
    public void setLovinAdUnitId(String unitId){

        if(unitId != null && unitId.length() > 0)
            currentUnitId = unitId;

    }

    public void adModDoWatch(String scene,RGInterface.CallBackFunction func){

        RGEventDotHelper.do_MobEvent_ToSeeAd("AdLovin");

        // The callback later receives "Complete" or "SeeVdFailed" from AdLovinHelper.
        AdLovinHelper.getInstance().rg_doAdPlayer(func);
    }
}
