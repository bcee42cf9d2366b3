/*
 * Initialises the AppLovin SDK once with the "max" mediation provider, then creates the rewarded
 * ad through AppLovinListener. It uses the unit id set by the caller, or the built-in default.
 * rg_onCreate starts the initialisation. Because the unit id is read only inside the init
 * callback, setLovinAdUnitId has an effect only if it is called before initialisation finishes.
 * Watch requests go to AppLovinListener, while the user id and custom events go straight to the
 * SDK.
 */
package com.velvatro.helper;

import android.os.Bundle;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.RGInerface.RGInterface;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashMap;
import java.util.Map;

public class AppLovinHelper {

    private  static  AppLovinHelper _instance;
    public static final String Tag = "AdMobHelper";

    public static AppLovinHelper getInstance(){
        if(_instance == null){
            _instance = new AppLovinHelper();
        }
        return _instance;
    }

    /**
     * Used when no non-empty id has been supplied through setLovinAdUnitId.
     */
    private final String normalLovinUnitId = "YOUR_APPLOVIN_AD_UNIT_ID";
    private String currentUnitId  = null;

    // True from the start of SDK initialisation until the SDK reports it done.
    public boolean isInitializing = false;
    private boolean initialized = false;

    public AppLovinHelper(){

    }
    /**
     * Any exception thrown while starting initialisation is logged here and not passed on to the
     * caller.
     */
    public static  void rg_onCreate(Bundle savedInstanceState){

        Log.d(Tag,"rg_onCreate call");

        try {
            AppLovinHelper.getInstance().adMobSDKInit();
        }catch (Exception e){
            Log.e(Tag,"rg_onCreate " + " errorMsg: " + e);
        }
    }

    public void adMobSDKInit(){

        Log.d(Tag,"adMobSDk Init");
        // Initialisation runs once; later calls while it runs or after it are ignored.
        if (isInitializing || initialized)
            return;
        // Set before initializeSdk runs, so a second call made during startup returns at the check
        // above.
        isInitializing = true;

        AppLovinSdk.getInstance(MelraTixHelper.getContext()).setMediationProvider( "max" );
        AppLovinSdk.initializeSdk( MelraTixHelper.getContext(), new AppLovinSdk.SdkInitializationListener(){
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration){
                // AppLovin SDK is initialized, start loading ads
                Log.d(Tag,"AppLovin SDK is initialized, start loading ads");
                isInitializing = false;
                initialized = true;

                // For example, setLovinAdUnitId("abc") before this point creates the ad for "abc".
                // With no call, or only an empty id, the default is used.
                if(currentUnitId != null)
                    AppLovinListener.getInstance().createRewardedAd(currentUnitId);
                else
                    AppLovinListener.getInstance().createRewardedAd(normalLovinUnitId);

            }
        } );
    }

    public void setLovinAdUnitId(String unitId){

        // A null or empty id is ignored and the previous or default id stays.
        if(unitId != null && unitId.length() > 0)
            currentUnitId = unitId;

    }

    public void adModDoWatch(String scene,RGInterface.CallBackFunction func){

        // The request event is logged before the request is forwarded, whatever the outcome.
        RGEventDotHelper.do_MobEvent_ToSeeAd("AdLovin");

        // The callback later receives "Complete" or "SeeVdFailed" from AppLovinListener.
        AppLovinListener.getInstance().rg_doAdPlayer(func);
    }

    /**
     * The game's user id becomes AppLovin's user identifier; it may come before initialisation.
     */
    public void setLovinCustomUid(String uid){
        AppLovinSdk.getInstance(MelraTixHelper.getContext()).getSettings().setUserIdentifier(uid);
    }

    public void postEvent(String name, Map<String,Object> params){
        // String.valueOf turns a null value into the text "null". A null params map throws when
        // entrySet is called.
        Map<String,String> values = new HashMap<>();
        for (Map.Entry<String,Object> e : params.entrySet())
            values.put(e.getKey(), String.valueOf(e.getValue()));
        AppLovinSdk.getInstance(MelraTixHelper.getContext()).getEventService().trackEvent(name, values);
    }
}
