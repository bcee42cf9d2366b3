/*
 * Sends game analytics and install attribution to Firebase, AppsFlyer and Crashlytics, and passes
 * some level milestones on to AppLovinHelper, all through one lazily created instance plus static
 * helpers. Call init first: it sets up Firebase, starts a background lookup of the advertising id,
 * registers the AppsFlyer conversion listener, caches the Firebase app instance id and fetches
 * remote config. The static reporting methods read the shared mFirebaseAnalytics that init
 * assigns. For the global_googleplay channel, AppsFlyer is not started in init but later in
 * setDMAPrivacyAllowed. Conversion data arrives asynchronously and is cached, and a callback can
 * be parked until it arrives.
 */
package com.velvatro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.MelraTix.MelraTixHelper;
import com.RGInerface.RGInterface;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.topwar.gp.R;
import com.util.GetDevice;

import java.net.URLEncoder;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsHelper {

    /**
     * When true, postPurchaseEvent returns at once, so this class sends no AppsFlyer or Firebase
     * purchase events.
     */
    public static boolean afs2sopen = false;

    /**
     * Each prediction event name pairs with the remote config key below it. checkFetchRemoteConfig
     * logs the event whenever that key reads true.
     */
    public static final String PAY_PREDICT_EVENT = "AOS_will_pay_prediction";
    public static final String REMOTE_CONFIG_PAY_PREDICT_KEY = "AOS_will_pay";

    public static final String PAY_100_PREDICT_EVENT = "AOS_will_pay100_prediction";
    public static final String REMOTE_CONFIG_PAY_100_PREDICT_KEY = "AOS_will_pay100";

    public static final String ECOMMERCE_PURCHASE_PREDICT_EVENT = "AOS_will_purchase_prediction";
    public static final String REMOTE_CONFIG_ECOMMERCE_PURCHASE_PREDICT_KEY = "AOS_will_purchase";

    public static final String ECOMMERCE_PURCHASE_T2_PREDICT_EVENT = "AOS_will_purchase_T2_prediction";
    public static final String REMOTE_CONFIG_ECOMMERCE_PURCHASE_T2_PREDICT_KEY = "AOS_will_purchase_T2";

    public static final String Tag = "StatisticsHelper";
    public static String OAID = "";
    /**
     * Written from the thread started by getGAIDThread. It stays empty until that lookup finishes,
     * and is reset to empty if the lookup fails.
     */
    public static String GoogleAID = "";
    /**
     * Assigned in init. The static reporting methods dereference it, so they need init to have
     * run.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Stays empty until a getAppInstanceId task succeeds. getFirebaseId returns it as is.
     */
    private static String currentFirId ="";
    /**
     * Set by setCustomUserId and attached to AppsFlyer purchase events as rg_gameuid.
     */
    private static String currentUserid ="";
    /**
     * Null until AppsFlyer delivers conversion data. Assigned on the UI thread.
     */
    private String _conversionDataString = null;

    /**
     * Static, even though the setters are instance methods. Both values go into the app_launch
     * event, and empty strings are sent if the setters were never called.
     */
    private static String bi_temp_id = "";
    private static String old_temp_id = "";

    public void setBITempId(String temp_id) {
        bi_temp_id = temp_id;
    }
    public void setOldTempId(String temp_id) {
        old_temp_id = temp_id;
    }
    /**
     * Passed as the dev key to AppsFlyerLib.init.
     */
    public static final String AF_KEY ="YOUR_APPSFLYER_DEV_KEY";

    /**
     * Package-private, so code outside this package goes through getInstance.
     */
    StatisticsHelper() {
    }

    private static StatisticsHelper _instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static StatisticsHelper getInstance() {
        if (_instance == null) {
            _instance = new StatisticsHelper();
        }
        return _instance;
    }

    /**
     * Parked by getAppsFlyerUserConversionDataStr when no conversion data exists yet. It is
     * invoked each time conversion data later arrives.
     */
    private RGInterface.CallBackFunction conversionCallback = null;

    public void init() {

        // Firebase is initialised before the analytics and remote config calls below use it.
        FirebaseApp.initializeApp(MelraTixHelper.getContext());

        // The advertising id lookup blocks and may not run on the main thread, so it runs on its
        // own thread.
        getGAIDThread();
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Copies every conversion field into JSON. An af_dp value is stored in DeepLink
                // only when DeepLink is still empty, so an existing deep link is kept. Any
                // exception, such as a non-String af_dp value, ends the loop, and later keys are
                // left out of the JSON.
                JSONObject conversionRetJSON = new JSONObject();
                try {
                    Iterator it = conversionData.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        conversionRetJSON.put(key, conversionData.get(key));
                        if (key.equals("af_dp")) {
                            if (RGAndroidCocosHelper.DeepLink.equals("")) {
                                String mDeepLink = (String) conversionData.get(key);
                                if (mDeepLink != null) {
                                    RGAndroidCocosHelper.DeepLink = mDeepLink;
                                }
                            }
                        }
                    }
                }catch (Exception e){
                }
                // Captured in a local so the Runnable can use it. The field and the callback are
                // then handled on the UI thread.
                String tempStr = conversionRetJSON.toString();
                MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        _conversionDataString = tempStr;
                        Log.d(Tag, "afafaf conversionData json : " + _conversionDataString);
                        if (conversionCallback != null) {
                            // The callback receives URL-encoded JSON, the same form
                            // getAppsFlyerUserConversionDataStr returns for cached data.
                            conversionCallback.callBackFunc(URLEncoder.encode(_conversionDataString));
                        }
                    }
                });

            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
            }


            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + attributionData.get(attrName));
                }

                // Only a non-empty deep_link_value replaces the stored one.
                String deepLinkValue = attributionData.get("deep_link_value");
                if (deepLinkValue != null && !deepLinkValue.isEmpty()) {
                    RGAndroidCocosHelper.DeepLinkValue = deepLinkValue;
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
            }
        };

        // Makes AppsFlyer hold back session data until setCustomerIdAndLogSession in
        // setCustomUserId supplies the user id.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        AppsFlyerLib.getInstance().init(AF_KEY, conversionListener, MelraTixHelper.getContext().getApplicationContext());

        // Every channel except global_googleplay grants consent and starts AppsFlyer here.
        // global_googleplay starts later, in setDMAPrivacyAllowed.
        if (!ChannelHelper.CHANNEL_ID.equals("global_googleplay")) {
            // appsflyer 隐私政策（欧区）设置
            AppsFlyerConsent gdprUserConsent = AppsFlyerConsent.forGDPRUser(true, true);
            AppsFlyerLib.getInstance().setConsentData(gdprUserConsent); // 添加隐私政策（欧区）
            AppsFlyerLib.getInstance().start(MelraTixHelper.getContext());

        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MelraTixHelper.getContext());
        // Fetched asynchronously. A failed task leaves currentFirId empty, and
        // setDMAPrivacyAllowed tries again.
        mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                } else {
                    currentFirId = task.getResult();
                }
            }
        });

        // Runs after mFirebaseAnalytics is assigned, because the fetch callback logs events
        // through it.
        checkFetchRemoteConfig();

    }


    /**
     * Takes the stored device id and falls back to GetDevice.getDeviceId when that is blank.
     * local_deviceid is added only when the result is non-blank. Any exception, including a trim
     * on a null id, ends the method without logging anything.
     */
    public static  void postLaunchEvent(){

        try {
            String deviceId = GetDevice.readDeviceID(MelraTixHelper.getContext());
            if (deviceId.trim().isEmpty()) {
                deviceId = GetDevice.getDeviceId(MelraTixHelper.getContext());
            }

            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("bi_temp_id", bi_temp_id);
            eventValues.put("old_temp_id", old_temp_id);

            if (!deviceId.trim().isEmpty()) {
                eventValues.put("local_deviceid", deviceId);
            }
            AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext(), "app_launch", eventValues);
        } catch (Exception e) {

        }
    }


    /**
     * Acts only on global_googleplay. It grants all four Firebase consent types, sets AppsFlyer
     * GDPR consent and starts AppsFlyer, which is the start init skips for this channel. It also
     * retries the app instance id if it is still empty. It needs init to have assigned
     * mFirebaseAnalytics.
     */
    public void setDMAPrivacyAllowed() {
        if (ChannelHelper.CHANNEL_ID.equals("global_googleplay")) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            mFirebaseAnalytics.setConsent(consentMap);

            AppsFlyerConsent gdprUserConsent = AppsFlyerConsent.forGDPRUser(true, true);
            AppsFlyerLib.getInstance().setConsentData(gdprUserConsent); // 添加隐私政策（欧区）
            AppsFlyerLib.getInstance().start(MelraTixHelper.getContext());
            if(currentFirId==null ||currentFirId.equals("")) {
                mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                        } else {
                            currentFirId = task.getResult();
                        }
                    }
                });
            }
        }
    }


    /**
     * Queries the SDK on every call instead of caching the value.
     */
    public String getAppsFlyerId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(MelraTixHelper.getContext());
    }

    public String getFirebaseId() {
        return currentFirId;
    }

    /**
     * Order matters here. It reports the id to the trace channel, then setCustomerIdAndLogSession
     * releases the wait set in init. Next come the sync report for the two Google Play channels,
     * the app_launch event, a read-back of the stored id, and finally the push token for uninstall
     * tracking.
     */
    public void setCustomUserId(String customerUserId) {
        currentUserid = customerUserId;

        try {
            JSONObject ret = new JSONObject();
            ret.put("resp", "AF_SETCUID");
            ret.put("data", customerUserId);
            RGCocosCallbackHelper.onErrorReportTrace(ret);
        }catch (Exception e){
        }

        // Start SDK
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(customerUserId, MelraTixHelper.getContext()); // 绑定cuid来统计事件

        if (ChannelHelper.CHANNEL_ID.equals("global_googleplay") || ChannelHelper.CHANNEL_ID.equals("global_googleplayviet")) {
            PlatformHelper.getInstance().onSyncGameDataActivatedReport();
        }

        postLaunchEvent();

        //上报cuid
        try {
            // Reads back the id AppsFlyer stored so the trace report shows what the SDK actually
            // holds. A failure here is swallowed without affecting the token step below.
            String appUserID = AppsFlyerProperties.getInstance().getString("AppUserId");
            JSONObject ret = new JSONObject();
            ret.put("resp", "AF_GETCUID");
            ret.put("data", appUserID);
            RGCocosCallbackHelper.onErrorReportTrace(ret);
        }catch (Exception e){
        }

        // Updating FCM Registration Token to the AppsFlyer SDK
        try {
            // The push token is registered for uninstall measurement. Exceptions are swallowed, so
            // a missing token leaves the earlier steps intact.
            String fcmToken = PushHelper.getInstance().getPushToken(MelraTixHelper.getContext());
            AppsFlyerLib.getInstance().updateServerUninstallToken(MelraTixHelper.getContext(), fcmToken);
        }catch (Exception e){
        }
    }


    /**
     * Starts a new thread on each call. Whichever lookup finishes last sets GoogleAID.
     */
    public void getGAIDThread() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(MelraTixHelper.getCurrentActivity());
                    GoogleAID = adInfo.getId();
                } catch (Exception exception) {
                    GoogleAID = "";
                }
            }
        };
        new Thread(r).start();
    }

    /**
     * Fetches at most once per 24 hours. lastFetchTime defaults to -1, so the first run always
     * fetches. Example: if the last fetch was at 1,000,000 ms and now is 50,000,000 ms, the gap of
     * 49,000,000 is below 86,400,000, so it returns.
     */
    private static void checkFetchRemoteConfig() {

        SharedPreferences preferences = MelraTixHelper.getContext().getSharedPreferences("remote_config_preferences", Context.MODE_PRIVATE);
        long lastFetchTime = preferences.getLong("lastFetchTime", -1);

        long now = System.currentTimeMillis();

        // 每日获取
        if (lastFetchTime >= 0 && (now - lastFetchTime) < 24 * 60 * 60 * 1000) {
            return;
        }

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Captured so the callback logs through the analytics instance that existed when the fetch
        // started.
        FirebaseAnalytics firebaseAnalytics = StatisticsHelper.mFirebaseAnalytics;
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The listener is tied to the current activity, so the Tasks API drops it if that activity
        // stops first.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(MelraTixHelper.getCurrentActivity(), new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // isComplete is always true inside onComplete, so the time is stored even after a
                // failed fetch, and that also blocks retries for 24 hours.
                if (task.isComplete()) {
                    preferences.edit().putLong("lastFetchTime", System.currentTimeMillis()).commit();
                }

                // getBoolean reads the active values, falling back to the XML defaults, so these
                // events are logged on every fetch whose flag reads true.
                if (firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PAY_PREDICT_KEY)) {
                    firebaseAnalytics.logEvent(StatisticsHelper.PAY_PREDICT_EVENT, new Bundle());
                }

                if (firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PAY_100_PREDICT_KEY)) {
                    firebaseAnalytics.logEvent(StatisticsHelper.PAY_100_PREDICT_EVENT, new Bundle());
                }

                if (firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ECOMMERCE_PURCHASE_PREDICT_KEY)) {
                    firebaseAnalytics.logEvent(StatisticsHelper.ECOMMERCE_PURCHASE_PREDICT_EVENT, new Bundle());
                }

                if (firebaseRemoteConfig.getBoolean(REMOTE_CONFIG_ECOMMERCE_PURCHASE_T2_PREDICT_KEY)) {
                    firebaseAnalytics.logEvent(StatisticsHelper.ECOMMERCE_PURCHASE_T2_PREDICT_EVENT, new Bundle());
                }
            }
        });
    }


    /**
     * Sets the Firebase user id to uid. It does nothing if init has not assigned
     * mFirebaseAnalytics.
     */
    public static void updateGameInfo(String account_id, String uid, String server, String new_name, int new_level, String mode, int old_level, String pri_currency_amounts) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.setUserId(uid);
        }
    }

    public static void postEvent(String eventName, final Map<String, String> paramMap) {
        // paramMap must be non-null because toString is called on it.
        Log.d(Tag, "do_postEvent :id   " + eventName + "     params:  " + paramMap.toString());

        // Level events go only to AppsFlyer and AppLovinHelper, never to Firebase. value must
        // parse as an int. Example: "25" logs the event plus af_level_achieved_all, then
        // level_complete 25 and level_start 30. "100" sends level_complete only, and "7" reaches
        // AppsFlyer only. A missing or non-numeric value logs nothing.
        if (eventName.startsWith("af_level_achieved_")) {
            try {
                if (!paramMap.isEmpty() && paramMap.containsKey("value")) {

                    String levelstr = paramMap.get("value");

                    final int level = Integer.parseInt(levelstr);

                    Map<String, Object> eventValues = new HashMap<String, Object>();
                    eventValues.put(AFInAppEventParameterName.LEVEL, level);
                    AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext(), eventName, eventValues);

                    // Skips the mirror when the event already is af_level_achieved_all, so it is
                    // not logged twice.
                    if (!eventName.equals("af_level_achieved_all")){
                        AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext(), "af_level_achieved_all", eventValues);
                    }

                    if (level > 0 && level % 5 == 0) {
                        Log.d(Tag, "AL MAX POST LEVEL EVENT " + paramMap.get("value"));
                        AppLovinHelper.getInstance().postEvent("level_complete", new HashMap<String, Object>() {{
                            put("value", level);
                        }});

                        if(level<100){
                            AppLovinHelper.getInstance().postEvent("level_start", new HashMap<String, Object>() {{
                                put("value", level+5);
                            }});
                        }
                    }
                }
            } catch (Exception e) {

            }
            return;
        }

        // Every parameter goes to Firebase as a string. AppsFlyer instead receives fixed success
        // and content id values, not paramMap.
        Bundle bundle = new Bundle();
        for (Map.Entry mapElement : paramMap.entrySet()) {
            System.out.println("Key = " + mapElement.getKey() + ", Value = " + mapElement.getValue());
            bundle.putString((String) mapElement.getKey(), (String) mapElement.getValue());
        }

        mFirebaseAnalytics.logEvent(eventName, bundle);


        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put(AFInAppEventParameterName.SUCCESS, true);
        eventValues.put(AFInAppEventParameterName.CONTENT_ID, "Common");
        AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext(), eventName, eventValues);

        // This event additionally counts as an AppsFlyer tutorial completion with content id
        // MergeBuild.
        if (eventName.equals("guide_talk_merge_build")) {
            Map<String, Object> new_eventValues = new HashMap<String, Object>();
            new_eventValues.put(AFInAppEventParameterName.SUCCESS, true);
            new_eventValues.put(AFInAppEventParameterName.CONTENT_ID, "MergeBuild");
            AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext(), AFInAppEventType.TUTORIAL_COMPLETION, new_eventValues);
        }


        // Crashlytics breadcrumbs. For earned_vc and spend_vc, a non-empty non-numeric value
        // throws NumberFormatException to the caller before the log line.
        if (eventName.equals("world_news_show")) {
            FirebaseCrashlytics.getInstance().log("tutorial_begin");
        } else if (eventName.equals("guide_talk_merge_build")) {
            FirebaseCrashlytics.getInstance().log("tutorial_complete");
        } else if (eventName.equals("earned_vc") || eventName.equals("spend_vc")) {
            int virtual_idx = 0;
            if (paramMap.get("value") != null && !paramMap.get("value").equals("")) {
                virtual_idx = Integer.valueOf(paramMap.get("value")).intValue();
            }
            FirebaseCrashlytics.getInstance().log(eventName);
        }
    }

    // Report level up event
    // level as parameter
    @Deprecated
    public static void postLVEvent(int level) {
        // Always logs af_level_achieved_all. The per-level event, with empty parameters, is sent
        // only for levels 5, 10, 15, 30 and 47.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put(AFInAppEventParameterName.LEVEL, level);

        AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext(), "af_level_achieved_all", eventValue);

        if (level == 5 || level == 10 || level == 15 || level == 30 || level == 47) {
            Map<String, Object> eventValues = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext(), "af_level_achieved_" + level, eventValues);
        }
    }

    // Report Purchase Event
    public static void postPurchaseEvent(String price, String goodsId, String currency, String gType, String orderId, String extra) {
        // With afs2sopen set, no client-side purchase events are sent.
        if (afs2sopen) {
            return;
        }

        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The revenue is passed to AppsFlyer as the raw price string. The Firebase events below
        // parse it as a double.
        eventValue.put(AFInAppEventParameterName.REVENUE, price);
        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, "GiftPack");
        eventValue.put(AFInAppEventParameterName.CONTENT_ID, goodsId);
        eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValue.put(AFInAppEventParameterName.ORDER_ID, orderId);
        eventValue.put("rg_gameuid", currentUserid);


        // A positive window splits buyers by seconds since UserRegTime. Example: with a window of
        // 604800, a regTime of 1,000,000 and now at 1,500,000, the gap of 500,000 is inside the
        // window, so the purchase logs as af_purchase. A window of zero or less always logs
        // af_purchase.
        double diffWindow = RGAndroidCocosHelper.UserRegWindowTime;
        if (diffWindow > 0) {
            double regTime = RGAndroidCocosHelper.UserRegTime;
            Date now = new Date();
            long nowSeconds = now.getTime() / 1000;
            if (nowSeconds -  regTime < diffWindow) {
                AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext().getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
            }else{
                AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext().getApplicationContext(), "af_purchase_oldusers", eventValue);
            }
        }else {
            AppsFlyerLib.getInstance().logEvent(MelraTixHelper.getContext().getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);
        }



        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.COUPON, "");
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        // This parse sits outside any try block. A non-numeric price throws after the AppsFlyer
        // event has been sent, so no Firebase event follows.
        params.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(price));
        params.putFloat(FirebaseAnalytics.Param.TAX, 0f);
        params.putFloat(FirebaseAnalytics.Param.SHIPPING, 0f);
        params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, params);


        // A second Firebase PURCHASE event is logged, this time with an items array, so each call
        // yields two Firebase purchase events.
        try {
            Bundle ecommerceparams = new Bundle();
            double purchaseValue = Double.valueOf(price);
            ecommerceparams.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
            ecommerceparams.putDouble(FirebaseAnalytics.Param.VALUE, purchaseValue);
            ecommerceparams.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            ecommerceparams.putDouble(FirebaseAnalytics.Param.SUCCESS, 1);
            Bundle info = new Bundle();
            info.putString(FirebaseAnalytics.Param.ITEM_NAME, goodsId);
            info.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "GiftPack");
            ecommerceparams.putParcelableArray(FirebaseAnalytics.Param.ITEMS, new Bundle[]{info});
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, ecommerceparams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resume is logged under Firebase's standard app_open event, with type distinguishing it.
     */
    public static void onResumeEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "resume");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

    public static void onPauseEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "pause");
        mFirebaseAnalytics.logEvent("app_close", bundle);
    }

    /**
     * If data is cached, the callback runs immediately on the caller's thread. Otherwise it
     * replaces any parked callback and runs on the UI thread when data arrives.
     */
    public void getAppsFlyerUserConversionDataStr(final RGInterface.CallBackFunction conversionCallback) {
        if (_conversionDataString != null) {
            conversionCallback.callBackFunc(URLEncoder.encode(_conversionDataString));
        } else {
            this.conversionCallback = conversionCallback;
        }
    }


}
