/*
 * Connects the app to Android platform services: account login through Credential Manager, Play
 * Games, Facebook, Twitter and VK, link and photo sharing, Play in-app updates and reviews,
 * install-referrer lookup, device-ID caching, launcher-icon switching, and Play Games achievements
 * and leaderboards. One lazily created PlatformHelper holds the SDK clients and callback managers.
 * Most methods share the static localCache preferences, so initPlatformApi has to run first.
 * Results go back through static RGCocosCallbackHelper methods. Flows that launch another activity
 * depend on the host activity forwarding its results to onActivityResultPlatform, which dispatches
 * them to the matching SDK handler.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialException;

import com.MelraTix.MelraTixHelper;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.cocos.helper.RGAndroidCocosHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.Mutable;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.velvatro.ageSignal.AgeSignalHelper;
import com.velvatro.kotlin.vk.VKWallPostCommand;
import com.velvatro.utils.CommonUtil;
import com.topwar.gp.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.util.SharePreferenceUtil;
import com.util.permission.PermissionSupervisor;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKApiCallback;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Used as a process-wide singleton through getInstance. Instance fields hold per-flow callback
 * state. localCache, appUpdateManager and installStateUpdatedListener are static and shared with
 * the static helpers.
 */
public class PlatformHelper {

    /**
     * Flag strings accepted by LoginSNS; only googleplay, facebook, twitter, apppgs and vk are
     * dispatched there, so gamecenter and guest fall through with no effect.
     */
    public static final String SNS_GAMECENTER = "gamecenter";
    public static final String SNS_GOOGLEPLAY = "googleplay";
    public static final String SNS_GUEST = "guest";
    public static final String SNS_FACEBOOK = "facebook";
    public static final String SNS_VK = "vk";
    public static final String SNS_TWITTER = "twitter";
    public static final String SNS_PGS = "apppgs";
    /**
     * Stored as "1" for a guest session (loginGuest, or getLoginCode when no account is bound) and
     * as "0" after any successful bind login; isGuestUser compares against "1".
     */
    public static final String GUEST_MODE_KEY = "IS_GUEST_MODE";
    /**
     * Cached tri-state for isGamePlayInstalled: "-1" (the default) means not yet checked, then "1"
     * or "0" from the one-time package check.
     */
    public static final String INSTALL_STATE_KEY = "IS_GAMEPLAY_INSTALLED";
    /**
     * Platform flags for canLogin, CanPFShare, getLoginCode and the login callbacks; PF_GP and
     * PF_PGS hold the same strings as SNS_GOOGLEPLAY and SNS_PGS.
     */
    public static final String PF_GP = "googleplay";
    public static final String PF_PGS = "apppgs";
    public static final String PF_WX = "appwx";
    public static final String PF_FB = "appfb";
    public static final String PF_TWITTER = "twitter";
    public static final String PF_QQ = "appqq";
    /**
     * Preference key for the cached device ID. Its companion UUID_TYPE_KEY records where the ID
     * came from: CacheId, GAID or AndroidId, or the bind markers BindGoogle and BindAccount.
     */
    public static final String UUID_KEY = "device_id";

    public static final boolean NeedRealNameVerify = false;
    public static final boolean CanUploadHeadPic = true;
    public static final boolean UseNewPayFlow = true;

    /**
     * Mirror of the last resolved device ID, written alongside UUID_KEY by getLoginCode,
     * loginGuest and resetDeviceIDCache. getLoginCode writes it even for bound accounts, where
     * UUID_KEY is left alone.
     */
    public static final String DEVICE_ID_CACHE = "DEVICE_ID_CACHE";
    /**
     * Set from the current activity in initPlatformApi. It is used for the deferred app-link
     * fetch, the app-request dialog and the tweet text, so those need initPlatformApi to have run.
     */
    public Activity GameActivity = null;
    public static final String UUID_TYPE_KEY = "device_id_type";
    /**
     * Persistent flag that, once true, keeps Facebook auto events and Firebase Analytics
     * collection switched on in later launches.
     */
    private static final String DELAYED_ACTIVATION_FLAG_KEY = "DELAYED_ACTIVATION_REPORTED";
    private static PlatformHelper _instance = null;
    /**
     * Shared "WB_CACHE" preferences. It stays null until initPlatformApi or
     * onSyncGameDataActivatedReport runs, and most methods dereference it without a null check.
     */
    private static SharedPreferences localCache = null;
    private String pgsAuthToken = "";


    /**
     * Lazily creates the single instance on the first call; every caller shares its fields
     * afterwards.
     */
    public static PlatformHelper getInstance() {
        if (_instance == null) {
            _instance = new PlatformHelper();
        }
        return _instance;
    }

    /**
     * 读取本地缓存中的延迟激活标记
     */
    private boolean isDelayedActivationEnabled() {
        // A null cache yields false instead of throwing, so the flag can be queried before any
        // cache is opened.
        return localCache != null && localCache.getBoolean(DELAYED_ACTIVATION_FLAG_KEY, false);
    }

    private void setDelayedActivationEnabled(boolean enabled) {
        // Without a cache the flag cannot be persisted, so the call is dropped; apply() queues the
        // write asynchronously.
        if (localCache == null) return;
        SharedPreferences.Editor editor = localCache.edit();
        editor.putBoolean(DELAYED_ACTIVATION_FLAG_KEY, enabled);
        editor.apply();
    }

    /**
     * 开启或关闭 Facebook 自动事件与 Firebase 统计采集
     */
    private void applyDelayedActivationState(boolean enabled) {
        // The Facebook and Firebase parts sit in separate try blocks, so a failure in one SDK
        // still lets the other be toggled.
        try {
            FacebookSdk.setAutoLogAppEventsEnabled(enabled);
            // activateApp is only sent when turning collection on and a current activity exists,
            // because it needs the Application taken from that activity.
            if (enabled && MelraTixHelper.getCurrentActivity() != null) {
                AppEventsLogger.activateApp(MelraTixHelper.getCurrentActivity().getApplication());
            }
        } catch (Throwable t) {
            Log.e(Tag, "applyDelayedActivationState fb failed", t);
        }
        try {
            FirebaseAnalytics.getInstance(MelraTixHelper.getContext())
                    .setAnalyticsCollectionEnabled(enabled);
        } catch (Throwable t) {
            Log.e(Tag, "applyDelayedActivationState firebase failed", t);
        }
    }

    /**
     * 首次上报时开启统计并写入延迟激活标记
     */
    public void onSyncGameDataActivatedReport() {
        // Opens the cache itself because this can be reached before initPlatformApi; without it
        // the flag could neither be read nor stored.
        if (localCache == null) {
            localCache = MelraTixHelper.getContext().getSharedPreferences("WB_CACHE",
                    Context.MODE_PRIVATE);
        }
        // After the first report the persisted flag short-circuits here, so the SDKs are switched
        // on only once until the preferences are cleared.
        if (isDelayedActivationEnabled()) return;
        applyDelayedActivationState(true);
        setDelayedActivationEnabled(true);
        Log.d(Tag, "delayed activation enabled by setCustomUserId");
    }

    /**
     * Sets up every SDK this class uses and must run before the login, share, update and review
     * methods. Order matters: the cache is opened before the delayed-activation flag is read, and
     * FacebookSdk.sdkInitialize runs before applyDelayedActivationState toggles Facebook auto
     * events. Three results arrive later through async callbacks: Play Games sign-in status, the
     * deferred app link and the review token.
     */
    public void initPlatformApi() {
        GameActivity = MelraTixHelper.getCurrentActivity();
        PayHelper.getInstance().setProducts();
        localCache = MelraTixHelper.getContext().getSharedPreferences("WB_CACHE",
                Context.MODE_PRIVATE);

        // Both managers are created once here. loginGoogle needs credentialManager, and
        // requestCbManager is the manager that doFBAppRequest registers on and
        // onActivityResultPlatform forwards game-request results to.
        credentialManager = CredentialManager.create(MelraTixHelper.getContext());
        requestCbManager = CallbackManager.Factory.create();
        try {
            PlayGamesSdk.initialize( MelraTixHelper.getCurrentActivity());
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient( MelraTixHelper.getCurrentActivity());
            // This is a silent status check and shows nothing to the user. An authenticated player
            // fills RGAndroidCocosHelper.PGSID and the achievement and leaderboard clients, which
            // is what makes isSupportAchievement and isSupportRank return true.
            gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                boolean isAuthenticated   = (isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult().isAuthenticated());
                if(isAuthenticated){
                      PlayGames.getPlayersClient(MelraTixHelper.getCurrentActivity()).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                          @Override
                          public void onComplete(@NonNull Task<Player> task) {
                                // A failed player lookup leaves PGSID unchanged; only a null
                                // player or an unauthenticated check clears it to empty.
                                if (task.isSuccessful()) {
                                    Player mPlayer = task.getResult();
                                    if(mPlayer != null){
                                        RGAndroidCocosHelper.PGSID = mPlayer.getPlayerId();
                                        mAchievementsClient = PlayGames.getAchievementsClient(MelraTixHelper.getCurrentActivity());
                                        mLeaderboardsClient = PlayGames.getLeaderboardsClient(MelraTixHelper.getCurrentActivity());
                                        Log.d("PGSID", "You Got The PGS Account ID : " + RGAndroidCocosHelper.PGSID);
                                    }
                                    else {
                                        RGAndroidCocosHelper.PGSID = "";
                                    }
                                }
                          }
                      });
                    }else{
                    RGAndroidCocosHelper.PGSID = "";
                }
            });
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException from the Play Games calls is only logged. Initialization
            // then continues without Play Games, and PGSID keeps its previous value.
            e.printStackTrace();
        }
        FacebookSdk.sdkInitialize(MelraTixHelper.getContext());

        // Restores the persisted choice on every launch, so analytics stay off until
        // onSyncGameDataActivatedReport has enabled them once.
        if (isDelayedActivationEnabled()) {
            applyDelayedActivationState(true);
            Log.d(Tag, "restore delayed activation: enabled");
        } else {
            applyDelayedActivationState(false);
            Log.d(Tag, "restore delayed activation: disabled");
        }

        if (FacebookSdk.isInitialized()) {
            // Fires whenever the Facebook profile changes. With a live token it caches
            // {"openid","accesstoken"} under FACEBOOOK_HEAD_CACHE, the same key getFBGameHeadInfo
            // reads. It uses commit() so the value is written before SyncFacebookHeadInfo is
            // called.
            ProfileTracker profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    if (currentProfile != null) {
                        PlatformHelper.this.currentProfile = currentProfile;
                        AccessToken token = AccessToken.getCurrentAccessToken();
                        if (token != null && !token.isExpired()) {
                            String accessToken = token.getToken();
                            if (accessToken != null && !accessToken.equals("")) {
                                String fbId = Profile.getCurrentProfile().getId();
                                JSONObject headInfoJson = new JSONObject();
                                try {
                                    headInfoJson.put("openid", fbId);
                                    headInfoJson.put("accesstoken", accessToken);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PlatformHelper.this.curHeadInfo = headInfoJson.toString();
                                SharedPreferences.Editor editor = PlatformHelper.localCache.edit();
                                editor.putString("FACEBOOOK_HEAD_CACHE", PlatformHelper.this.curHeadInfo);
                                editor.commit();
                                RGCocosCallbackHelper.SyncFacebookHeadInfo();
                            }
                        }
                    }
                }
            };
            // A deferred link only fills DeepLink while it is still empty, so a deep link already
            // set when the app opened takes precedence over the install-time one.
            AppLinkData.fetchDeferredAppLinkData(GameActivity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    Log.d("TopWar", "appLinkData: " + appLinkData);
                    if(appLinkData != null){
                        Uri targetUri = appLinkData.getTargetUri();
                        if (targetUri != null) {
                            if(RGAndroidCocosHelper.DeepLink.equals("")){
                                RGAndroidCocosHelper.DeepLink = targetUri.toString();
                                Log.d("Go", "defered deeplink URi :" + RGAndroidCocosHelper.DeepLink);
                            }
                        }
                    }
                }
            });
            // stopTracking is not called anywhere in this class, so the tracker stays registered
            // for the life of the process.
            profileTracker.startTracking();

            if(RGAndroidCocosHelper.playCoreAvailable())
            {
                // The review token is requested up front because openInAppReview needs reviewInfo
                // ready. If this task fails or has not finished yet, openInAppReview does nothing.
                reviewManager = ReviewManagerFactory.create(MelraTixHelper.getContext());
                Task<ReviewInfo> request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        reviewInfo = task.getResult();
                    }
                });
            }
        }

        // Twitter is configured with the key and secret from string resources, plus debug logging.
        // loginTwitter and shareTwitter depend on this having run.
        Twitter.initialize(new TwitterConfig.Builder(MelraTixHelper.getContext())
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(MelraTixHelper.getContext().getResources().getString(R.string.twitter_api_key), MelraTixHelper.getContext().getResources().getString(R.string.twitter_api_secret)))
                .debug(true)
                .build());
    }

    /**
     * Called when entering the game; its only work is the install-referrer lookup.
     */
    public void handleEnterGame(){
        checkInstallReferrerInfo();
    }

    /**
     * Reports install attribution through syncGPInstallRefer. The Play referrer is preferred, but
     * when it lacks a utm_content parameter the Facebook-side referrer from getFaceBookAdInfo
     * replaces it if one exists. Example: "utm_source=google-play&utm_medium=organic" has no
     * utm_content, so a Facebook referrer such as "abc&client=1" is sent instead.
     */
    public void checkInstallReferrerInfo(){
        try {
            final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(MelraTixHelper.getContext()).build();
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    // 仅在连接成功时读取安装来源
                    if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                        // Any non-OK setup code closes the connection without reporting anything.
                        referrerClient.endConnection();
                        return;
                    }
                    // getInstallReferrer is a blocking binder call that can throw RemoteException,
                    // and getFaceBookAdInfo queries a content provider. Both therefore run on a
                    // fresh thread instead of the callback thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String response = referrerClient.getInstallReferrer().getInstallReferrer();
                                if(response != null) {
                                    if(response.indexOf("utm_content") < 0) {
                                        String faceBookAdInfo = getFaceBookAdInfo();
                                        if (faceBookAdInfo != null)
                                            response = faceBookAdInfo;
                                    }
                                    RGCocosCallbackHelper.syncGPInstallRefer(response);
                                }
                                else {
                                    // With no Play referrer, nothing is reported unless a
                                    // Facebook-side referrer exists.
                                    String faceBookAdInfo = getFaceBookAdInfo();
                                    if (faceBookAdInfo != null)
                                        RGCocosCallbackHelper.syncGPInstallRefer(faceBookAdInfo);
                                }
                                referrerClient.endConnection();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                referrerClient.endConnection();
                            }
                        }
                    }).start();
                }
                // Disconnection is ignored and there is no reconnect, so a dropped service yields
                // no report for this call.
                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }catch (Exception e){
            // Errors while building or connecting the client are only logged.
            Log.e("InstallReferrerHelper", e.toString());
        }
    }

    /**
     * Request code for immediate updates. onActivityResultPlatform only reacts to
     * UPDATE_REQUEST_CODE, so this result gets no special handling there.
     */
    public static final int UPDATE_I_REQUEST_CODE = 1997;
    /**
     * Static and shared with handleInAppUpdate and the snackbar action; each update call replaces
     * it with a new manager.
     */
    public static AppUpdateManager appUpdateManager = null;

    /**
     * Only the exact string "Immediate" takes the blocking-update path; any other value starts the
     * flexible flow in handleInAppUpdate. The method returns true in both cases, so the return
     * value says nothing about whether an update exists.
     */
    public boolean startUpdateService(String strType){
        if(strType.equals("Immediate")){
            appUpdateManager = AppUpdateManagerFactory.create(MelraTixHelper.getContext());
            Task<AppUpdateInfo> updateInfoTask = appUpdateManager.getAppUpdateInfo();
            updateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    boolean isUpdateSupported = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
                    // When an immediate update is unavailable or not allowed, the store page opens
                    // instead. If the info task itself fails, no listener runs and nothing
                    // happens.
                    if (isUpdateSupported) {
                        try {
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.IMMEDIATE,
                                    MelraTixHelper.getCurrentActivity(),
                                    UPDATE_I_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    } else {
                        PlatformHelper.getInstance().openStore();
                    }
                }
            });
            return true;
        }
        handleInAppUpdate();
        return true;
    }

    /**
     * Starts a flexible background update when one is available and allowed, and shows the restart
     * snackbar once the download finishes. The DOWNLOADED state is also saved in
     * IN_APP_UPDATE_DOWNLOAD_STATE. A later session that sees
     * DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS can then offer the restart without downloading again.
     */
    public void handleInAppUpdate()
    {
        // The old listener is detached from the old manager before both are replaced, so the
        // earlier manager stops delivering state updates to it.
        if (appUpdateManager != null && installStateUpdatedListener != null)
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        appUpdateManager = AppUpdateManagerFactory.create(MelraTixHelper.getContext());
        Task<AppUpdateInfo> updateInfoTask = appUpdateManager.getAppUpdateInfo();

        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState installState) {
                // Only DOWNLOADED and FAILED are acted on; progress states such as DOWNLOADING are
                // ignored.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackBarForCompleteUpdate();
                    SharedPreferences.Editor editor = localCache.edit();
                    editor.putInt("IN_APP_UPDATE_DOWNLOAD_STATE", installState.installStatus());
                    editor.commit();
                } else if (installState.installStatus() == InstallStatus.FAILED) {
                    CommonUtil.showToast(MelraTixHelper.getContext().getResources().getString(R.string.gp_error1));
                }
            }
        };
        updateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                boolean isUpdateSupported = appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE);

                // This availability means an update flow started earlier is still pending. The
                // saved download state then decides between offering the restart and resuming the
                // flow.
                boolean isUpdateReadyToInstall = appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;

                if (isUpdateSupported) {
                    try {
                        // The listener is registered just before the flow starts so it receives
                        // this download's state changes. The flow's activity result arrives in
                        // onActivityResultPlatform under UPDATE_REQUEST_CODE.
                        appUpdateManager.registerListener(installStateUpdatedListener);
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                MelraTixHelper.getCurrentActivity(),
                                UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                } else if (isUpdateReadyToInstall) {
                    // Reads -1 when nothing was saved, or after the snackbar action has triggered
                    // completeUpdate and reset the value.
                    int download_state = localCache.getInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1);
                    if (download_state == InstallStatus.DOWNLOADED)
                        popupSnackBarForCompleteUpdate();
                    else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        try {
                            appUpdateManager.registerListener(installStateUpdatedListener);
                            appUpdateManager.startUpdateFlowForResult(
                                    appUpdateInfo,
                                    AppUpdateType.FLEXIBLE,
                                    MelraTixHelper.getCurrentActivity(),
                                    UPDATE_REQUEST_CODE);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a white snackbar whose button calls completeUpdate, which installs the downloaded
     * update and restarts the app. Nothing is shown when no manager exists.
     */
    private void popupSnackBarForCompleteUpdate() {
        if(PlatformHelper.appUpdateManager != null) {
            Snackbar snackbar =
                    Snackbar.make(
                            MelraTixHelper.getCurrentActivity().findViewById(android.R.id.content).getRootView(),
                            MelraTixHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateTip),
                            Snackbar.LENGTH_INDEFINITE);

            snackbar.setAction(MelraTixHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateBtn), view -> {
                if (PlatformHelper.appUpdateManager != null) {
                    PlatformHelper.appUpdateManager.completeUpdate();
                    RGCocosCallbackHelper.ResetInAppUpdateTime();
                    SharedPreferences.Editor editor = localCache.edit();
                    editor.putInt("IN_APP_UPDATE_DOWNLOAD_STATE", -1);
                    editor.commit();
                }
            });
            // Overrides the LENGTH_INDEFINITE passed to make, so the snackbar hides after 10000 ms
            // (10 s) unless tapped.
            snackbar.setDuration(10000);
            View snackbarView = snackbar.getView();
            // Looks up the message view by the snackbar's own text id from the net.garrimex R
            // class so the message can be recolored.
            TextView textView = (TextView) snackbarView.findViewById(net.garrimex.R.id.snackbar_text);
            textView.setTextColor(Color.GRAY);
            snackbarView.setBackgroundColor(ContextCompat.getColor(MelraTixHelper.getCurrentActivity(), R.color.PURE_WHITE));
            snackbar.setActionTextColor(MelraTixHelper.getCurrentActivity().getResources().getColor(R.color.com_facebook_blue));
            // Turning off fitsSystemWindows and removing the insets listener keep the snackbar
            // from being padded by the system bar insets.
            snackbarView.setFitsSystemWindows(false);
            ViewCompat.setOnApplyWindowInsetsListener(snackbarView, null);
            snackbar.show();
        }
    }
    /**
     * Request code for flexible updates. On RESULT_OK onActivityResultPlatform shows a start
     * notice; on any other result it calls ResetInAppUpdateTime.
     */
    public static final int UPDATE_REQUEST_CODE = 1998;
    public static final int DAYS_FOR_FLEXIBLE_UPDATE = 3;
    /**
     * Static so that handleInAppUpdate can unregister the listener it registered on a previous
     * manager.
     */
    public static InstallStateUpdatedListener installStateUpdatedListener = null;

    /**
     * Launches the Play review sheet when possible and falls back to the store listing when Play
     * Core is unavailable. The review API reports completion, not whether the sheet appeared. Here
     * a flow that completes in under 2500 ms is also followed by openStore: for example, 800 ms
     * opens the store and 6000 ms does not.
     */
    public void openInAppReview()
    {
        if(!RGAndroidCocosHelper.playCoreAvailable())
        {
            openStore();
            return;
        }
        // Without a cached reviewInfo (the request is still pending or failed in initPlatformApi),
        // the call does nothing.
        if(reviewManager == null || reviewInfo == null)
            return;
        long time = System.currentTimeMillis();
        Task<Void> flow = reviewManager.launchReviewFlow(MelraTixHelper.getCurrentActivity(), reviewInfo);
        flow.addOnCompleteListener(task -> {
            long duration = System.currentTimeMillis() - time;
            Log.d("IAR" , "Revidew Completed duration = " +  duration);
            if(duration < 2500){
                openStore();
            }

        });
    }

    /**
     * Always returns PF_GP as the server flag.
     */
    public String getServerFlag() {
        return PF_GP;
    }

    /**
     * Returns the {"openid","accesstoken"} JSON written by the profile tracker in initPlatformApi,
     * or "" before any Facebook profile was seen.
     */
    public String getFBGameHeadInfo() {
        return localCache.getString("FACEBOOOK_HEAD_CACHE", "");
    }

    /**
     * Only the Facebook flag returns true and unknown flags return false. A null flag throws
     * NullPointerException from the string switch.
     */
    public boolean CanPFShare(String pfFlag) {
        switch (pfFlag) {
            case PF_QQ: {
                return false;
            }
            case PF_WX: {
                return false;
            }
            case PF_FB: {
                return true;
            }
            case PF_GP: {
                return false;
            }
            case PF_PGS: {
                return false;
            }
            default:
                return false;
        }
    }

    /**
     * Facebook, Google Play and Twitter allow login; QQ, WeChat, Play Games (apppgs) and unknown
     * flags do not.
     */
    public boolean canLogin(String pfFlag) {
        switch (pfFlag) {
            case PF_QQ: {
                return false;
            }
            case PF_WX: {
                return false;
            }
            case PF_FB: {

                return true;
            }
            case PF_GP: {
                return true;
            }
            case PF_TWITTER: {
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Builds the device-ID login payload for Google Play and hands it to PFLoginCallBack; other
     * flags do nothing. The ID is chosen in order: cached UUID_KEY (type from the cache or
     * "CacheId"), then GAID, then Android ID. Example: cache "abc" with an empty type gives
     * {"deviceId":"abc","idt":"CacheId"}, while a cached "0000-0000" is cleared and replaced by
     * the GAID.
     */
    public void getLoginCode(String pfFlag) {
        switch (pfFlag) {
            case PF_GP: {
                String deviceId = localCache.getString(UUID_KEY, "");
                String deviceIdType = localCache.getString(UUID_TYPE_KEY, "");
                boolean bindAccount = false;
                // A bound account (BindGoogle or BindAccount) keeps its stored ID, type and guest
                // flag; only DEVICE_ID_CACHE is refreshed below.
                if (deviceIdType != null && (deviceIdType.equals("BindGoogle") || deviceIdType.equals("BindAccount"))) {
                    bindAccount = true;
                }
                if (deviceId != null && !deviceId.equals("")) {
                    // An ID made only of '0' and '-' characters is treated as absent and falls
                    // through to the GAID lookup.
                    if (deviceId.matches("[-0]+")) {
                        deviceId = "";
                    }
                    if (deviceIdType == null || deviceIdType.equals("")) {
                        deviceIdType = "CacheId";
                    }
                } else {
                    deviceId = "";
                    deviceIdType = "";
                }
                if (deviceId == null || deviceId.equals("")) {
                    deviceId = RGAndroidCocosHelper.GetGaid();
                    deviceIdType = "GAID";
                }

                if (deviceId == null || deviceId.equals("")) {
                    deviceId = RGAndroidCocosHelper.GetAndroidId();
                    deviceIdType = "AndroidId";
                }
                JSONObject dataJson = null;
                String dataStr = "";
                try {
                    dataJson = new JSONObject();
                    dataJson.put("deviceId", deviceId);
                    dataJson.put("idt", deviceIdType);
                    dataStr = dataJson.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback fires before the preferences are updated. dataStr stays "" if
                // building the JSON throws.
                RGCocosCallbackHelper.PFLoginCallBack(PF_GP, dataStr, "");
                SharedPreferences.Editor editor = localCache.edit();
                if(!bindAccount) {
                    editor.putString(UUID_KEY, deviceId);
                    editor.putString(UUID_TYPE_KEY, deviceIdType);
                    editor.putString(GUEST_MODE_KEY, "1");
                }
                editor.putString(DEVICE_ID_CACHE, deviceId);
                editor.commit();
            }
            break;
        }
    }

    /**
     * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
     * charset. BigInteger drops leading zeros, so the loop pads them back. Example: a digest whose
     * first byte is 0x0a prints as 31 characters and gets one '0' prepended.
     */
    public static String getMd5(String input) {
        try {
            // Static getInstance method is called with hashing MD5
            MessageDigest md = MessageDigest.getInstance("MD5");

            // digest() method is called to calculate message digest
            // of an input digest() return array of byte
            byte[] messageDigest = md.digest(input.getBytes());

            // Convert byte array into signum representation
            BigInteger no = new BigInteger(1, messageDigest);

            // Convert message digest into hex value
            String hashText = no.toString(16);
            while (hashText.length() < 32) {
                hashText = "0" + hashText;
            }
            return hashText;
        }

        // For specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            // Java requires every runtime to provide MD5, so this path is not expected to run.
            // Both callers catch the RuntimeException and fall back to the raw value.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the MD5 of the cached device ID, or "" when none is cached. An ID made only of zeros
     * and hyphens is hashed as an empty string rather than returned empty.
     */
    public String getCurrentDeviceId() {
        String uid = localCache.getString(UUID_KEY, "");
        if (uid == null || uid.equals("")) {
            return "";
        }
        if (uid.matches("[-0]+")) {
            uid = "";
        }
        try {
            return getMd5(uid);
        } catch (Exception e) {
            return uid;
        }
    }

    /**
     * Applies the same hashing to the role id stored under WB_PLAYER_ROLE_ID, which this class
     * only reads.
     */
    public String getCurrentRoleId() {
        String rid = localCache.getString("WB_PLAYER_ROLE_ID", "");
        if (rid == null || rid.equals("")) {
            return "";
        }
        try {
            return getMd5(rid);
        } catch (Exception e) {
            return rid;
        }
    }

    /**
     * True when the package manager knows the Play Store package; NameNotFoundException means it
     * is absent and yields false.
     */
    public boolean isGPStoreInstalled() {
        boolean bValue = false;
        try {
            bValue = MelraTixHelper.getContext().getPackageManager().getPackageInfo("com.android.vending", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return bValue;
    }

    /**
     * Guest login is offered exactly when the Play Games app is not detected; see
     * isGamePlayInstalled for how that result is cached.
     */
    public boolean needGuestLogin() {
        return !isGamePlayInstalled();
    }

    public boolean isGuestUser() {
        return localCache.getString(GUEST_MODE_KEY, "").equals("1");
    }

    /**
     * Accepts both the PF_GP flag and "appgp"; any other flag is ignored without a callback.
     */
    public void LoginPF(String pfFlag){
        if( !(pfFlag.equals(PlatformHelper.PF_GP) || pfFlag.equals("appgp")) ){
            return;
        }
        loginGoogle();
    }

    /**
     * Central result router that the hosting activity must call from its onActivityResult. Each
     * handler checks its own condition, so one result can reach several handlers. Both Facebook
     * managers always receive it, VK only when there is data and a pending VK callback, and
     * Twitter only when the request code matches its client.
     */
    public void onActivityResultPlatform(int requestCode, int resultCode, Intent data) {
        if (requestCode == UPDATE_REQUEST_CODE){
            if (resultCode != Activity.RESULT_OK) {
                RGCocosCallbackHelper.ResetInAppUpdateTime();
            } else {
                Snackbar snackbar =
                        Snackbar.make(
                                MelraTixHelper.getCurrentActivity().findViewById(android.R.id.content).getRootView(),
                                MelraTixHelper.getCurrentActivity().getResources().getString(R.string.InAppUpdateStart),
                                Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(net.garrimex.R.id.snackbar_text);
                textView.setTextColor(Color.GRAY);
                snackbarView.setBackgroundColor(ContextCompat.getColor(MelraTixHelper.getCurrentActivity(), R.color.PURE_WHITE));
                snackbarView.setFitsSystemWindows(false);
                ViewCompat.setOnApplyWindowInsetsListener(snackbarView, null);
                snackbar.show();
            }
        }
        // fbCallbackManager is replaced by each Facebook login or share flow, so only the
        // callbacks registered by the most recent flow receive this result.
        if(fbCallbackManager != null){
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if(requestCbManager!=null){
            requestCbManager.onActivityResult(requestCode, resultCode, data);
        }

        // VK exceptions are logged rather than thrown, so a VK error does not stop the handlers
        // after it.
        if(data != null && vkLoginCallback != null){
            try {
                VK.onActivityResult(requestCode, resultCode, data, vkLoginCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(twitterAuthClient != null  && twitterAuthClient.getRequestCode() == requestCode){
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }

       // The tweet composer outcome maps to "1" for RESULT_OK and to "0" for anything else,
       // including a cancelled compose.
       if(requestCode == TWEET_COMPOSER_REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                RGCocosCallbackHelper.sharePFCallback("1");
            } else {
                RGCocosCallbackHelper.sharePFCallback("0");
            }
        }
    }

    /**
     * The type argument is ignored; every share goes through the three-argument Share.
     */
    public void Share(String type, String link, String title, String img)
    {
        Share(link, title, img);
    }

    /**
     * Appends the canUrl marker with '&', so link must already contain a query string, as the
     * realLink built in Share does. The tweet text is the app name, a dash, then the title.
     */
    public void shareTwitter(Context activity, String title, String link) {
        try{
           final String url = link + "&canUrl=tw_onelink";
            Intent tweetIntent = null;
            try {
                tweetIntent = new TweetComposer.Builder(activity)
                        .url(new URL(url))
                        .text(GameActivity.getResources().getString(R.string.app_name)+ "-"+title)
                        .createIntent();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // A malformed URL leaves tweetIntent null, so nothing is started and no share callback
            // is sent.
            if (tweetIntent != null) {
                MelraTixHelper.getCurrentActivity().startActivityForResult(tweetIntent,
                        TWEET_COMPOSER_REQUEST_CODE);
            }
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Posts the link to the player's VK wall, logging in first with the WALL scope when needed.
     * The owner id comes from WB_VK_UID (0 if never stored) and is saved after a login. Results
     * reach sharePFCallback as "1" or "0"; a failed login sends nothing.
     */
    public void shareVK(Context activity, String title, String link) {
        if(VK.isLoggedIn())
        {
            final String url = link + "&canUrl=vk_onelink";
            int ownerId =  localCache.getInt("WB_VK_UID", 0);
            VKWallPostCommand vkWallPostCommand = new VKWallPostCommand(title, url, ownerId);
            VK.execute(vkWallPostCommand, new VKApiCallback<Integer>() {
                @Override
                public void success(Integer integer) {
                    RGCocosCallbackHelper.sharePFCallback("1");
                }

                @Override
                public void fail(@NonNull VKApiExecutionException e) {
                    RGCocosCallbackHelper.sharePFCallback("0");
                    e.printStackTrace();
                }
            });
        }
        else {
            List<VKScope> scopes = new ArrayList<VKScope>();
            scopes.add(VKScope.WALL);
            VK.login(MelraTixHelper.getCurrentActivity(), scopes);
            // Assigned after VK.login returns because the login result only arrives later, through
            // onActivityResultPlatform, which reads this field. The assignment also replaces any
            // pending callback from loginVK.
            vkLoginCallback = new VKAuthCallback() {
                @Override
                public void onLogin(@Nullable VKAccessToken token) {
                    if (token == null)
                        return;
                    final int ownerId =  token.getUserId().intValue();
                    final SharedPreferences.Editor editor = localCache.edit();
                    editor.putInt("WB_VK_UID", ownerId);
                    editor.commit();
                    VKWallPostCommand vkWallPostCommand = new VKWallPostCommand(title, link, ownerId);
                    VK.execute(vkWallPostCommand, new VKApiCallback<Integer>() {
                        @Override
                        public void success(Integer integer) {
                            RGCocosCallbackHelper.sharePFCallback("1");
                        }

                        @Override
                        public void fail(@NonNull VKApiExecutionException e) {
                            RGCocosCallbackHelper.sharePFCallback("0");
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onLoginFailed(int i) {

                }
            };
        }
    }
    /**
     * Shares a link whose query carries a sharetype. The type "fb20" uploads the image at img
     * straight to Facebook. Every other type opens a bottom picker for Facebook, Twitter, VK or
     * the system share sheet. Each button adds its own canUrl marker to a wrapper link built from
     * the sharetype, the locale and the encoded original link.
     */
    public void Share(String link, String title, String img) {
        String sharetype = Uri.parse(link).getQueryParameter("sharetype");
        String encodeLink =  Uri.encode(link);
        String my_locale = "en_US";
        // The device language is normalised to underscores and matched by prefix in order,
        // defaulting to en_US. Examples: "pt-PT" becomes "pt_PT" and maps to pt_BR; "zh-CN" hits
        // zh_CN because that test comes before the plain "zh" one; "zh-TW" maps to zh_TW; "nl"
        // stays en_US.
        String srcLang = RGAndroidCocosHelper.GetDeviceLanguage().replace('-', '_');
        if (srcLang.startsWith("en")) {
            my_locale = "en_US";
        } else if (srcLang.startsWith("de")) {
            my_locale = "de_DE";
        } else if (srcLang.startsWith("fr")) {
            my_locale = "fr_FR";
        } else if (srcLang.startsWith("ja")) {
            my_locale = "ja_JP";
        } else if (srcLang.startsWith("ru")) {
            my_locale = "ru_RU";
        } else if (srcLang.startsWith("es")) {
            my_locale = "es_ES";
        } else if (srcLang.startsWith("zh_CN")) {
            my_locale = "zh_CN";
        } else if (srcLang.startsWith("zh")) {
            my_locale = "zh_TW";
        } else if (srcLang.startsWith("ko")) {
            my_locale = "ko_KR";
        }
        else if (srcLang.startsWith("pt")) {
            my_locale = "pt_BR";
        }
        else if (srcLang.startsWith("tr")) {
            my_locale = "tr_TR";
        }
        else if (srcLang.startsWith("it")) {
            my_locale = "it_IT";
        }
        else if (srcLang.startsWith("pl")) {
            my_locale = "pl_PL";
        }
        else if (srcLang.startsWith("ar")) {
            my_locale = "ar_SA";
        }
        final String realLink = String.format("https://share-api.example/opengraph_n.php?id=%s&my_locale=%s&url=%s", sharetype, my_locale, encodeLink);

        // Copied into a final local so the VK click handler can append it as img_Locale.
        final String imgLocale = my_locale;
        RGAndroidCocosHelper.GetDeviceCountry();
        // fb20 returns early without the picker, so the share event at the end is not posted for
        // it, and this path sends no sharePFCallback.
        if (sharetype.equals("fb20"))
        {
            FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FB20");
            try {
                AccessToken token = AccessToken.getCurrentAccessToken();
                // A missing or expired token forces a fresh login, which starts from a logged-out
                // state; the upload then starts from onSuccess. Cancel and error are only logged.
                if (token == null || token.isExpired()) {
                    fbCallbackManager = CallbackManager.Factory.create();
                    LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            Log.e(Tag, "登录成功: " + loginResult.getAccessToken().getUserId());
                            sharePhotoPath(img);
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(@NonNull FacebookException exception) {
                            Log.e(Tag, "登录错误");
                        }
                    });
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logInWithReadPermissions(MelraTixHelper.getCurrentActivity(),  Arrays.asList("public_profile", "email"));
                }
                else
                {
                    sharePhotoPath(img);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Runs on the UI thread, as building and showing the dialog requires.
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog pickerDialog = new Dialog(MelraTixHelper.getCurrentActivity(), R.style.BottomDialog);
                LinearLayout root = (LinearLayout) LayoutInflater.from(MelraTixHelper.getCurrentActivity()).inflate(
                        R.layout.rg_share_drawer, null);
                // Gives press feedback: Cancel turns grey and the other buttons shrink to 80 %.
                // Returning false lets the click listeners still fire.
                View.OnTouchListener imageBtnClickListener = new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                if (v.getId() == R.id.btn_cancel){
                                    v.setBackgroundColor(Color.parseColor("#CCCCCC"));
                                }
                                else {
                                    v.setScaleX(0.8f);
                                    v.setScaleY(0.8f);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                            case MotionEvent.ACTION_OUTSIDE:
                                if (v.getId() == R.id.btn_cancel){
                                    v.setBackgroundColor(Color.parseColor("#ffffff"));
                                }
                                else {
                                    v.setScaleX(1.0f);
                                    v.setScaleY(1.0f);
                                }
                                break;
                        }
                        return false;
                    }
                };

                root.findViewById(R.id.btn_facebook).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FB");
                        // The Facebook link share always logs in again (logOut, then login) and
                        // shows the share dialog from the login's onSuccess. Login or share cancel
                        // and error report "0"; a completed share reports "1".
                        final String finalLink = realLink + "&canUrl=fb_onelink";
                        fbCallbackManager = CallbackManager.Factory.create();
                        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                ShareLinkContent content = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(finalLink))
                                        .build();
                                ShareDialog shareDialog = new ShareDialog(MelraTixHelper.getCurrentActivity());
                                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                                // The share callback goes on the same fbCallbackManager right
                                // after show, and the results come back through
                                // onActivityResultPlatform.
                                shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
                                    @Override
                                    public void onSuccess(Sharer.Result result) {
                                        RGCocosCallbackHelper.sharePFCallback("1");
                                    }

                                    @Override
                                    public void onCancel() {
                                        RGCocosCallbackHelper.sharePFCallback("0");
                                    }

                                    @Override
                                    public void onError(@NonNull FacebookException exception) {
                                        RGCocosCallbackHelper.sharePFCallback("0");
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                RGCocosCallbackHelper.sharePFCallback("0");
                            }

                            @Override
                            public void onError(@NonNull FacebookException exception) {
                                RGCocosCallbackHelper.sharePFCallback("0");
                            }
                        });
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(MelraTixHelper.getCurrentActivity(), Arrays.asList("public_profile", "email"));
                        // Uses dismiss rather than cancel, so the OnCancelListener that reports
                        // "0" does not run.
                        pickerDialog.dismiss();
                    }
                });
                root.findViewById(R.id.btn_twitter).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_twitter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Twitter gets realLink without img_Locale; its result comes back under
                        // TWEET_COMPOSER_REQUEST_CODE.
                        shareTwitter(GameActivity, title,realLink);
                        FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "TWITTER");
                        pickerDialog.dismiss();
                    }
                });
                root.findViewById(R.id.btn_vk).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_vk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareVK(GameActivity, title,realLink + "&img_Locale=" + imgLocale);
                        FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "VK");
                        pickerDialog.dismiss();
                    }
                });
                root.findViewById(R.id.btn_other).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_other).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The system chooser gives no completion result, so this path sends no
                        // sharePFCallback.
                        shareOtherLink(realLink);
                        FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "VK");
                        pickerDialog.dismiss();
                    }
                });

                root.findViewById(R.id.btn_cancel).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancel() triggers the OnCancelListener below, which reports "0".
                        pickerDialog.cancel();
                    }
                });

                // Only closing the picker without a platform (Cancel, back, a touch outside)
                // reports "0"; a platform button leaves the result to that platform.
                pickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RGCocosCallbackHelper.sharePFCallback("0");
                    }
                });

                pickerDialog.setContentView(root);
                // Applied after setContentView: bottom gravity and full screen width make the
                // dialog sit as a sheet along the bottom edge.
                Window window = pickerDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = MelraTixHelper.getCurrentActivity().getResources().getDisplayMetrics().widthPixels;
                window.setAttributes(lp);
                pickerDialog.show();
            }
        });

        // Posted as soon as the picker is scheduled, before the player has picked anything.
        RGEventDotHelper.do_ModEvent_WechatShare();
    }

    /**
     * Adds the other_link marker and opens the system chooser with the URL as plain text; no
     * result is reported.
     */
    public void shareOtherLink(String link)
    {
        final String url = link + "&canUrl=other_link";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        Intent shareIntent = Intent.createChooser(intent, null);
        MelraTixHelper.getContext().startActivity(shareIntent);
    }

    /**
     * Decodes the image file into a bitmap and uploads it through sharePhotoContent. On success it
     * opens the uploaded photo's media page, built from the returned post id; cancel and error are
     * only logged.
     */
    private void sharePhotoPath(String img) {
        Bitmap bitmap = BitmapFactory.decodeFile(img);
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        sharePhotoContent(content, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

                String photoId = result.getPostId();
                String shareUrl = "http://fb.gg/me/media_asset/" + photoId;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
                MelraTixHelper.getContext().startActivity(intent);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(@NonNull FacebookException exception) {
                Log.d("Share", "Facebook share onError= " + exception.getLocalizedMessage());
            }
        }
    );
    }


    /**
     * Uploads each photo to /me/photos with the current access token and calls sharecallback once,
     * after the last request completes. A shared counter tracks the outstanding requests. Any
     * error wins and reports the first error response; otherwise the id of the first collected
     * result is reported as the post id.
     */
    private void sharePhotoContent(SharePhotoContent shareContent,
                                  final FacebookCallback<Sharer.Result> sharecallback) {

        FirebaseCrashlytics.getInstance().setCustomKey("WEBVIEWTAG", "FBPH");
        final Mutable<Integer> requestCount = new Mutable(0);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        ArrayList<GraphRequest> requests = new ArrayList<>();
        final ArrayList<JSONObject> results = new ArrayList<JSONObject>();
        final ArrayList<GraphResponse> errorResponses = new ArrayList<GraphResponse>();
        GraphRequest.Callback requestCallback = new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject result = response.getJSONObject();
                if (result != null) {
                    results.add(result);
                }

                FacebookRequestError error = response.getError();
                if (error != null) {
                    errorResponses.add(response);
                }

                // Each response decrements the counter. Example with two photos: the count starts
                // at 2, the first response leaves 1, and the second reaches 0 and triggers the
                // single callback.
                requestCount.value = requestCount.value - 1;
                if (requestCount.value == 0) {
                    // Last request that we sent, so we can send a response for the entire share.

                    if (!errorResponses.isEmpty()) {
                        ShareInternalUtility.invokeCallbackWithResults(
                                sharecallback,
                                null,
                                errorResponses.get(0));
                    } else if (!results.isEmpty()) {
                        // Use the postId from the first request to respond to the callback.
                        String postId = results.get(0).optString("id");
                        // results are stored in completion order, so with several photos the post
                        // id belongs to whichever upload finished first.
                        ShareInternalUtility.invokeCallbackWithResults(
                                sharecallback,
                                postId,
                                response);
                    }
                }
            }
        };

        try {
            // Photos with neither a bitmap nor an image URL are skipped. If every photo is
            // skipped, no request runs and sharecallback is never called, as happens when
            // decodeFile returned null.
            for (SharePhoto photo : shareContent.getPhotos()) {
                Bitmap bitmap = photo.getBitmap();
                Uri photoUri = photo.getImageUrl();
                String caption = photo.getCaption();
                if (caption == null) {
                    // Default caption used when the photo has none.
                    caption = "TopWar:BattleGame";
                }
                if (bitmap != null) {
                    GraphRequest request = GraphRequest.newUploadPhotoRequest(
                            accessToken,
                            "/me/photos",
                            bitmap,
                            caption,
                            photo.getParameters(),
                            requestCallback);
                    requests.add(request);
                } else if (photoUri != null) {
                    GraphRequest request = GraphRequest.newUploadPhotoRequest(
                            accessToken,
                            "/me/photos",
                            photoUri,
                            caption,
                            photo.getParameters(),
                            requestCallback);
                    requests.add(request);
                }
            }
            // The count covers all requests before any of them executes, so an early response
            // cannot drop it to 0 while others are still unsent.
            requestCount.value = requestCount.value + requests.size();
            for (GraphRequest request : requests) {
                request.executeAsync();
            }

        } catch (FileNotFoundException e) {
            // A URI upload whose file cannot be opened throws here and is reported through the
            // callback as an exception.
            ShareInternalUtility.invokeCallbackWithException(sharecallback, e);
        }
    }


    /**
     * Sends a Facebook game request with a fixed message. The dialog is created once, only when
     * the Facebook SDK is initialized, and then reused; its results come through requestCbManager.
     * A request id is reported as is, a null result or cancel as "cancel", and an error as "fail".
     * A non-null result with an empty id reports nothing.
     */
    public void doFBAppRequest(){
        if(requestDialog == null) {
            if(FacebookSdk.isInitialized()) {
                requestDialog = new GameRequestDialog(GameActivity);
                requestDialog.registerCallback(requestCbManager, new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        if(result!=null)
                        {
                            String id = result.getRequestId();
                            if(id!=null && !id.equals("")){
                                RGCocosCallbackHelper.appRequestCallBack(id);
                            }
                        }
                        else
                            RGCocosCallbackHelper.appRequestCallBack("cancel");
                    }

                    @Override
                    public void onCancel() {
                        RGCocosCallbackHelper.appRequestCallBack("cancel");
                    }

                    @Override
                    public void onError(@NonNull FacebookException exception) {
                        RGCocosCallbackHelper.appRequestCallBack("fail");
                    }
                });
            }
        }

        // If the SDK was not initialized on the first call, requestDialog stays null and nothing
        // is shown; a later call tries to create it again.
        if(requestDialog!=null){
            GameRequestContent content= new GameRequestContent.Builder()
                    .setMessage("Top War:Battle Game")
                    .build();
            requestDialog.show(content);
        }

    }

    /**
     * Static, and needs localCache to be loaded. The Play Games app check runs once: the first
     * result is stored as "1" or "0" and returned from then on, so installing or removing that app
     * later does not change the answer.
     */
    public static boolean isGamePlayInstalled() {
        String isInstalled = localCache.getString(INSTALL_STATE_KEY, "-1");
        if (!isInstalled.equals("-1")) {
            return isInstalled.equals("1");
        }
        boolean bInstalled = false;
        try {
             // Detects the app by whether it has a launch intent; lookup errors count as not
             // installed.
             bInstalled = MelraTixHelper.getContext().getPackageManager().getLaunchIntentForPackage("com.google.android.play.games") != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        SharedPreferences.Editor editor = localCache.edit();
        editor.putString(INSTALL_STATE_KEY, bInstalled ? "1" : "0");
        editor.commit();
        return bInstalled;
    }

    /**
     * Opens the store listing through the market scheme and falls back to the web listing when no
     * app handles that scheme.
     */
    public static void openStore() {
        try {
            MelraTixHelper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.topwar.gp")));
        } catch (ActivityNotFoundException anfe) {
            MelraTixHelper.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.topwar.gp")));
        }
    }

    /**
     * Same ID fallback as getLoginCode (cache, then GAID, then Android ID), but read-only: nothing
     * is written and the type is not returned.
     */
    public String getDeviceIdCache() {
        String deviceId = localCache.getString(UUID_KEY, "");
        if (deviceId == null || deviceId.equals("") || deviceId.matches("[-0]+")) {
            deviceId = "";
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = RGAndroidCocosHelper.GetGaid();
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = RGAndroidCocosHelper.GetAndroidId();
        }
        return deviceId;
    }

    /**
     * Discards the cached ID and stores a fresh GAID, or the Android ID when no GAID is available.
     * It also overwrites the type key, which removes BindGoogle and BindAccount, so later
     * getLoginCode calls write their ID again.
     */
    public void resetDeviceIDCache() {
        String deviceId = "";
        String idType = "";
        // deviceId starts empty, so the GAID lookup runs on every call.
        if (deviceId.equals("")) {
            deviceId = RGAndroidCocosHelper.GetGaid();
            idType = "GAID";
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = RGAndroidCocosHelper.GetAndroidId();
            idType = "AndroidId";
        }
        SharedPreferences.Editor editor = localCache.edit();
        editor.putString(UUID_KEY, deviceId);
        editor.putString(UUID_TYPE_KEY, idType);
        editor.putString(DEVICE_ID_CACHE, deviceId);
        editor.commit();
    }

    /**
     * Resolves the ID from the device alone, without reading or writing the cache.
     */
    public String getRealDeviceID(){
        String deviceId = "";
        if (deviceId.equals("")) {
            deviceId = RGAndroidCocosHelper.GetGaid();
        }
        if (deviceId == null || deviceId.equals("")) {
            deviceId = RGAndroidCocosHelper.GetAndroidId();
        }
        return  deviceId;
    }

    /**
     * Guest login. It resolves the device ID as getLoginCode does and reports it through
     * LoginGuestCallBack. It then stores the ID, type and guest flag unconditionally, even over a
     * bound account's markers, and posts a user_login statistics event with the ID as uid.
     */
    public void loginGuest() {
        String deviceId = localCache.getString(UUID_KEY, "");
        String deviceIdType =  localCache.getString(UUID_TYPE_KEY, "");
        if(deviceId!=null && !deviceId.equals("")){
            if(deviceId.matches("[-0]+")){
                deviceId ="";
            }
            if(deviceIdType == null || deviceIdType.equals("")){
                deviceIdType ="CacheId";
            }
        }
        else{
            deviceId = "";
            deviceIdType = "";
        }

          if (deviceId == null || deviceId.equals("")) {
                deviceId = RGAndroidCocosHelper.GetGaid();
                deviceIdType = "GAID";
            }

            if (deviceId == null || deviceId.equals("")) {
                deviceId = RGAndroidCocosHelper.GetAndroidId();
                deviceIdType = "AndroidId";
            }

        JSONObject dataJson = null;
        String dataStr = "";
        try {
            dataJson = new JSONObject();
            dataJson.put("deviceId", deviceId);
            dataJson.put("idt", deviceIdType);
            dataStr = dataJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RGCocosCallbackHelper.LoginGuestCallBack(dataStr, "");
        SharedPreferences.Editor editor = localCache.edit();
        editor.putString(UUID_KEY, deviceId);
        editor.putString(UUID_TYPE_KEY, deviceIdType);
        editor.putString(GUEST_MODE_KEY, "1");
        editor.putString(DEVICE_ID_CACHE, deviceId);
        editor.commit();
            HashMap<String, String> propMap = new HashMap<String, String>();
            propMap.put("uid", deviceId);
            StatisticsHelper.postEvent("user_login", propMap);
    }

    /**
     * Dispatches by SNS flag; unknown flags, gamecenter and guest do nothing and produce no
     * callback.
     */
    public void LoginSNS(String pfFlag) {
        if (pfFlag.equals(SNS_GOOGLEPLAY))
        {
            loginGoogle();
        }else if (pfFlag.equals(SNS_FACEBOOK))
        {
            loginFB();
        }else if(pfFlag.equals(SNS_TWITTER))
        {
            loginTwitter();
        }else if(pfFlag.equals(SNS_PGS))
        {
            loginPGS();
        }else if (pfFlag.equals(SNS_VK))
        {
            loginVK();
        }
    }

    /**
     * Play Games login for an already authenticated player. It requests a server auth code for
     * OAUTH_2_WEB_CLIENT_ID without forcing a refresh, then reads the player. Success reports
     * {"deviceId","idt":"pgs","name","token"} under PF_PGS; failures report under the flag "pgs"
     * with a message.
     */
    private void loginPGS() {
        try {
            PlayGamesSdk.initialize( MelraTixHelper.getCurrentActivity());
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient( MelraTixHelper.getCurrentActivity());
            gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                boolean isAuthenticated =(isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult().isAuthenticated());
                if(isAuthenticated){
                    gamesSignInClient.requestServerSideAccess(OAUTH_2_WEB_CLIENT_ID, false).addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            String mAuthToken = task.getResult();
                            // An empty code returns here without a callback, and a failed player
                            // lookup below also sends nothing.
                            if (mAuthToken == null || mAuthToken.equals("") ) {
                                return;
                            }
                            PlayGames.getPlayersClient( MelraTixHelper.getCurrentActivity()).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                                @Override
                                public void onComplete(@NonNull Task<Player> task) {
                                    if (task.isSuccessful()) {
                                        Player mPlayer = task.getResult();
                                        String pgsId = "";
                                        String pgsName = "";
                                        if (mPlayer != null) {
                                            pgsId = mPlayer.getPlayerId();
                                            pgsName = mPlayer.getDisplayName();
                                        }
                                        JSONObject dataJson = null;
                                        String dataStr = "";
                                        try {
                                            dataJson = new JSONObject();
                                            dataJson.put("deviceId",pgsId);
                                            dataJson.put("idt","pgs");
                                            dataJson.put("name",pgsName);
                                            dataJson.put("token",mAuthToken);
                                            dataStr = dataJson.toString();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        RGCocosCallbackHelper.PFLoginCallBackNew(PF_PGS, dataStr, "");
                                    }
                                }
                            });
                        }
                        else
                        {
                            RGCocosCallbackHelper.PFLoginCallBackNew("pgs", "","login fail: invalid token!" );
                        }
                    });
                }
                else
                {
                    RGCocosCallbackHelper.PFLoginCallBackNew("pgs", "","login fail : authencation!" );
                }
            });
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            RGCocosCallbackHelper.PFLoginCallBackNew("pgs", "","login fail with exception!" );
        }
    }

    /**
     * Reuses an active Twitter session; otherwise it authorizes, and the result reaches
     * twitterAuthClient through onActivityResultPlatform. An authorization failure shows a toast
     * but sends no login callback.
     */
    private void loginTwitter() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            twitterAuthClient = new TwitterAuthClient();
            twitterAuthClient.authorize(MelraTixHelper.getCurrentActivity(), new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    TwitterSession session = result.data;
                    getTwitterData(session);
                }

                @Override
                public void failure(TwitterException e) {
                    e.printStackTrace();
                    CommonUtil.showToast("Twitter:"+e.getLocalizedMessage());
                }
            });
        } else {
            getTwitterData(session);
        }
    }

    /**
     * Verifies the session and fetches the user with email, marks the account bound (BindAccount,
     * guest "0") and reports {"id","token","secret","encoded":"1"}, plus name and email when
     * present. The bind markers are saved before the callback. They are saved even when token or
     * secret is missing, and in that case no callback is sent.
     */
    private void getTwitterData(TwitterSession session) {
        AccountService accountService = new TwitterApiClient(session).getAccountService();
        // Arguments are includeEntities, skipStatus and includeEmail: entities included, status
        // kept, email requested.
        Call<User> call = accountService.verifyCredentials(true,false,true);
        call.enqueue(new Callback<User>() {

            @Override
            public void success(Result<User> result) {
                User user = result.data;
                if (user != null) {
                    String cacheId = user.idStr;
                    String email = user.email;
                    SharedPreferences.Editor editor = localCache.edit();
                    editor.putString(UUID_TYPE_KEY, "BindAccount");
                    editor.putString(GUEST_MODE_KEY, "0");
                    editor.commit();
                    try {
                        if (session != null && session.getAuthToken() != null) {
                            String token  = session.getAuthToken().token;
                            String secret  = session.getAuthToken().secret;
                            if (token != null && secret != null) {
                                JSONObject json = new JSONObject();
                                json.put("id",cacheId);
                                json.put("token",token);
                                json.put("secret",secret);
                                json.put("encoded", "1");
                                String twitterName = user.name;
                                if (twitterName != null && !twitterName.equals("")) {
                                    json.put("name",twitterName);
                                }
                                if (email != null && !email.equals("")) {
                                    json.put("email",email);
                                }
                                RGCocosCallbackHelper.PFLoginCallBackNew(PF_TWITTER,json.toString(), "");
                            }
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    HashMap<String, String> propMap = new HashMap<String, String>();
                    propMap.put("uid", cacheId);
                    StatisticsHelper.postEvent("user_login", propMap);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                Log.e("Twitter", "Failed to get user data " + exception.getMessage());
                CommonUtil.showToast("Twitter:"+exception.getLocalizedMessage());
                RGCocosCallbackHelper.PFLoginCallBackNew("twitter", "","bind failure" );
            }
        });
    }

    /**
     * Returns 16 random bytes as URL-safe Base64 without padding; 128 bits give 22 characters.
     * Both branches use the same alphabet, and NO_WRAP stops android.util.Base64 from appending a
     * newline.
     */
    private String generateNonce() {
        SecureRandom random = new SecureRandom();
        byte[] nonceBytes = new byte[16]; // A 16-byte nonce
        random.nextBytes(nonceBytes);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and above:  Base64 is from java.util.Base64
            return Base64.getUrlEncoder().withoutPadding().encodeToString(nonceBytes);
        } else {
            // Below API 26: Base64 is from android.util.Base64
            return android.util.Base64.encodeToString(nonceBytes, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        }
    }

    /**
     * Google sign-in through Credential Manager with a fresh nonce for each request; needs
     * credentialManager from initPlatformApi. Each call creates a new single-thread executor, and
     * handleSignIn or handleFailure runs on it rather than on the main thread.
     */
    private void loginGoogle() {
        GetSignInWithGoogleOption signInWithGoogleOption =
                new GetSignInWithGoogleOption.Builder(OAUTH_2_WEB_CLIENT_ID)
                        .setNonce(generateNonce())
                        .build();
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();
        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() ->{
            RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, "","bind failed user canceled.");
        });
        credentialManager.getCredentialAsync(MelraTixHelper.getCurrentActivity(), request, cancellationSignal, Executors.newSingleThreadExecutor(), new CredentialManagerCallback<GetCredentialResponse,GetCredentialException>(){

            @Override
            public void onResult(GetCredentialResponse getCredentialResponse) {
                // Extract credential from the result returned by Credential Manager
                handleSignIn(getCredentialResponse);
            }

            @Override
            public void onError(GetCredentialException e) {
                Log.e(Tag, "Unexpected type of credential" + e.getMessage());
                PlatformHelper.this.handleFailure(e);
            }
        });
    }

    /**
     * Turns a Google ID token credential into {"pfuid","pftoken","name","encoded":"1"}, plus
     * avatarUrl when a picture exists, and sends it under PF_GP. It then marks the account bound
     * with BindGoogle and guest "0" and posts user_login. Any other credential type reports a
     * failure. Static, so it relies on the static localCache being loaded.
     */
    public static void handleSignIn(GetCredentialResponse response) {
        // Handle the successfully returned credential.
        Credential credential = response.getCredential();

        if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(customCredential.getType())) {
                // Use googleIdTokenCredential and extract id to validate and
                // authenticate on your server.
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential
                        .createFrom(customCredential.getData());
                String openId = googleIdTokenCredential.getId();
                String token = googleIdTokenCredential.getIdToken();
                String uname = googleIdTokenCredential.getDisplayName();
                Uri picUri =googleIdTokenCredential.getProfilePictureUri();
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pfuid", openId);
                    jsonObject.put("pftoken", token);
                    jsonObject.put("name",uname);
                    jsonObject.put("encoded","1");
                    if(picUri != null )
                    {
                        jsonObject.put("avatarUrl", picUri.toString());
                    }
                    RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, jsonObject.toString(), "");
                }catch (Exception e){
                    // A JSON failure reports an error and returns before the bind markers are
                    // written.
                    e.printStackTrace();
                    RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, "","bind failed param error.");
                    return;
                }
                // Saving BindGoogle makes getLoginCode keep the stored device ID from now on.
                SharedPreferences.Editor editor = localCache.edit();
                editor.putString(UUID_TYPE_KEY, "BindGoogle");
                editor.putString(GUEST_MODE_KEY, "0");
                editor.commit();
                HashMap<String, String> propMap = new HashMap<String, String>();
                propMap.put("uid", googleIdTokenCredential.getId());
                StatisticsHelper.postEvent("user_login", propMap);
            } else {
                // Catch any unrecognized custom credential type here.
                Log.e(Tag, "Unexpected type of credential");
                RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, "","bind failed Unexpected type of credential");
            }
        } else {
            // Catch any unrecognized credential type here.
            Log.e(Tag, "Unexpected type of credential");
            RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, "","bind failed Unexpected type of credential");
        }
    }

    /**
     * Every credential error, including a user cancellation, reports "bind failed" followed by the
     * exception message.
     */
    private void handleFailure(GetCredentialException e) {
        // Handle the error
        RGCocosCallbackHelper.PFLoginCallBackNew(PF_GP, "","bind failed " + e.getMessage());
    }

    /**
     * Facebook login: logs out first, then logs in with public_profile and email. Success sends
     * the raw access token string, not JSON, under PF_FB, marks BindAccount with guest "0" and
     * posts user_login. Cancel and error report failures, and an error also shows a toast.
     */
    public void loginFB() {
        fbCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String token = loginResult.getAccessToken().getToken();
                RGCocosCallbackHelper.PFLoginCallBackNew(PF_FB, token, "");
                SharedPreferences.Editor editor = localCache.edit();
                editor.putString(UUID_TYPE_KEY, "BindAccount");
                editor.putString(GUEST_MODE_KEY, "0");
                editor.commit();
                HashMap<String, String> propMap = new HashMap<String, String>();
                propMap.put("uid", loginResult.getAccessToken().getUserId());
                StatisticsHelper.postEvent("user_login", propMap);
            }

            @Override
            public void onCancel() {
                RGCocosCallbackHelper.PFLoginCallBackNew(PF_FB, "","bind canceled by user");
            }

            @Override
            public void onError(@NonNull FacebookException exception) {
                Log.e(Tag, "登录错误");
                CommonUtil.showToast("Facebook:"+exception.getLocalizedMessage());
                RGCocosCallbackHelper.PFLoginCallBackNew(PF_FB, "","bind failed " + exception.getLocalizedMessage());
            }
        });

        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(MelraTixHelper.getCurrentActivity(), Arrays.asList("public_profile", "email"));
    }

    /**
     * VK login with the OFFLINE scope; the callback is stored for onActivityResultPlatform. A null
     * token logs out and sends nothing. Success sends the access token under "appvk" and marks
     * BindAccount; a failure sends the error code.
     */
    public void loginVK() {
        VK.initialize(MelraTixHelper.getCurrentActivity());
        List<VKScope> scopes = new ArrayList<VKScope>();
        scopes.add(VKScope.OFFLINE);
        VK.login(MelraTixHelper.getCurrentActivity(), scopes);
        vkLoginCallback = new VKAuthCallback() {
                    @Override
                    public void onLogin(@Nullable VKAccessToken token) {
                        if (token == null) {
                            VK.logout();
                            return;
                        }
                        Integer userId = token.getUserId();
                        RGCocosCallbackHelper.PFLoginCallBackNew("appvk", token.getAccessToken(), "");
                        SharedPreferences.Editor editor = localCache.edit();
                        editor.putString(UUID_TYPE_KEY, "BindAccount");
                        editor.putString(GUEST_MODE_KEY, "0");
                        editor.commit();
                        // User passed Authorization
                    }

                    @Override
                    public void onLoginFailed(int i) {
                        // User didn't pass Authorization
                        RGCocosCallbackHelper.PFLoginCallBackNew("appvk", "","bind failed " +i);
                    }
                };
    }

    /**
     * Bottom picker for an image: Facebook shares it through prepareShareFacebook, and Save hands
     * the path to PermissionSupervisor. None of its buttons sends a sharePFCallback result.
     */
    public void ShareImageSNS(String imgPath, String title, String link) {
        MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog mShareDialog = new Dialog(MelraTixHelper.getCurrentActivity(), R.style.BottomDialog);
                LinearLayout root = (LinearLayout) LayoutInflater.from(MelraTixHelper.getCurrentActivity()).inflate(
                        R.layout.dialog_sharepic_drawer, null);
                View.OnTouchListener imageBtnClickListener = (v, event)->{
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (v.getId() == R.id.btn_cancel){
                                v.setBackgroundColor(Color.parseColor("#CCCCCC"));
                            }
                            else {
                                v.setScaleX(0.8f);
                                v.setScaleY(0.8f);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            if (v.getId() == R.id.btn_cancel){
                                v.setBackgroundColor(Color.parseColor("#ffffff"));
                            }
                            else {
                                v.setScaleX(1.0f);
                                v.setScaleY(1.0f);
                            }
                            break;
                    }
                    return false;
                };
                root.findViewById(R.id.btn_fb).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_fb).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(Tag, imgPath);
                        prepareShareFacebook(imgPath, title, link);
                        mShareDialog.dismiss();
                    }
                });
                root.findViewById(R.id.btn_save).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(Tag, imgPath);
                        PermissionSupervisor.getInstance().requestSavePermissions(MelraTixHelper.getCurrentActivity(), imgPath);
                        mShareDialog.dismiss();
                    }
                });

                root.findViewById(R.id.btn_cancel).setOnTouchListener(imageBtnClickListener);
                root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mShareDialog.dismiss();
                    }
                });

                // The dismiss listener is empty, so closing the dialog has no side effect.
                mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });

                mShareDialog.setContentView(root);
                Window window = mShareDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = MelraTixHelper.getCurrentActivity().getResources().getDisplayMetrics().widthPixels;
                window.setAttributes(lp);
                mShareDialog.show();
            }
        });
    }

    /**
     * Ensures a valid Facebook token before sharing the image. A fresh login starts from a
     * logged-out state and continues to shareImageToFacebook only on success; login cancel and
     * error are only logged.
     */
    public void prepareShareFacebook(String imgPath, String title, String link) {
        try {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null || token.isExpired()) {
                fbCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.e(Tag, "登录成功: " + loginResult.getAccessToken().getUserId());
                        shareImageToFacebook(imgPath);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(@NonNull FacebookException exception) {
                        Log.e(Tag, "登录错误");
                    }
                });
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(MelraTixHelper.getCurrentActivity(),  Arrays.asList("public_profile", "email"));
            }
            else
            {
                shareImageToFacebook(imgPath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Facebook share dialog with the decoded image and only logs the outcome. The new
     * fbCallbackManager replaces the login one, so this dialog's results are the ones
     * onActivityResultPlatform routes.
     */
    private void shareImageToFacebook(String imgPath) {
        fbCallbackManager = CallbackManager.Factory.create();
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setBitmap(bitmap)
                .build();

        SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();

        ShareDialog shareDialog = new ShareDialog(MelraTixHelper.getCurrentActivity());
        shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(Tag, "分享成功: ");
            }

            @Override
            public void onCancel() {
                Log.e(Tag, "分享取消: ");
            }

            @Override
            public void onError(@NonNull FacebookException exception) {
                Log.e(Tag, "分享失败: ");
            }
        });
        shareDialog.show(sharePhotoContent, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Records a Firebase Performance trace from JSON: string values under "attribute" become
     * attributes and long values under "metrics" become metrics, then the trace stops. Example:
     * {"attribute":{"scene":"map"},"metrics":{"ms":120}} gives attribute scene=map and metric
     * ms=120. Both objects must be present, since optJSONObject returns null for a missing key.
     */
    public void CustomPerformanceTrace(String traceName,String traceData)
    {
        try {
            JSONObject data = new JSONObject(traceData);
            Trace trace = FirebasePerformance.startTrace(traceName);
            JSONObject attr = data.optJSONObject("attribute");
            Iterator<String> ki = attr.keys();
            while (ki.hasNext()) {
                String k = ki.next();
                String v = attr.getString(k);
                trace.putAttribute(k, v);
            }

            JSONObject metrics = data.optJSONObject("metrics");
            Iterator<String>  km = metrics.keys();
            while(km.hasNext())
            {
                String k = km.next();
                long v =  metrics.getLong(k);
                trace.putMetric(k, v);
            }

            trace.stop();
        }
        catch (JSONException e)
        {

            e.printStackTrace();
        }
    }

    /**
     * Looks up a Facebook-side install referrer by the app's facebook_app_id, using the Facebook
     * app's provider if it resolves and otherwise the Instagram one. Returns the install_referrer
     * column with "&client=1" appended. Returns null when there is no provider, no row or a null
     * value, or on any exception. The cursor is closed in finally.
     */
    private String getFaceBookAdInfo(){
        Cursor cursor = null;
        try {
            String app_id = MelraTixHelper.getCurrentActivity().getResources().getString(R.string.facebook_app_id);
            String[] install_referrer_cols = {"install_referrer", "is_ct", "actual_timestamp"};
            Uri uri;
            if(MelraTixHelper.getContext().getPackageManager().resolveContentProvider(
                    "com.facebook.katana.provider.InstallReferrerProvider",
                    0
            ) != null)
                 uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/"+app_id);
            else if(MelraTixHelper.getContext().getPackageManager().resolveContentProvider(
                    "com.instagram.contentprovider.InstallReferrerProvider",
                    0
            ) != null)
                uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/"+app_id);
            else
                return null;
            cursor = MelraTixHelper.getContext().getContentResolver().query(uri, install_referrer_cols, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String install_referrer = cursor.getString(cursor.getColumnIndex("install_referrer"));
                if(install_referrer == null)
                    return null;
                return  install_referrer+"&client=1";
            }
            else
                return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reports Play Games identity to onPGSInfoCallBack with status codes: 0 success with JSON
     * {"pgsToken","pgsId","pgsName"}, 1 neither token nor id, 2 not authenticated, 3
     * IllegalStateException, 4 JSON error. The server code is requested with a forced refresh, and
     * a failed token request still continues with an empty token.
     */
    public void getPgsInfo() {
        try {
            PlayGamesSdk.initialize( MelraTixHelper.getCurrentActivity());
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient( MelraTixHelper.getCurrentActivity());
            gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                boolean isAuthenticated =(isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult().isAuthenticated());
                if(isAuthenticated){
                    gamesSignInClient.requestServerSideAccess(OAUTH_2_WEB_CLIENT_ID, true).addOnCompleteListener(task -> {
                        String mAuthToken = "";
                        if (task.isSuccessful()) {
                            mAuthToken = task.getResult();
                            if (mAuthToken == null || mAuthToken.equals("") ) {
                                mAuthToken = "";
                            }
                        }
                        final String constPgsToken = mAuthToken;
                        PlayGames.getPlayersClient( MelraTixHelper.getCurrentActivity()).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(@NonNull Task<Player> task) {
                                String pgsId = "";
                                String pgsName = "";
                                if (task.isSuccessful()) {
                                    Player mPlayer = task.getResult();
                                    if (mPlayer != null) {
                                        pgsId = mPlayer.getPlayerId();
                                        pgsName = mPlayer.getDisplayName();
                                        // A null or empty id or name becomes "", so the equals
                                        // checks below cannot throw.
                                        if(pgsId == null || pgsId.equals(""))
                                            pgsId = "";
                                        if(pgsName == null || pgsName.equals(""))
                                            pgsName = "";
                                    }

                                }
                                // Failure needs both values empty; either one alone is enough for
                                // success. Example: token "" with id "p1" succeeds with an empty
                                // pgsToken.
                                if(constPgsToken.equals("") && pgsId.equals(""))
                                {
                                    RGCocosCallbackHelper.onPGSInfoCallBack("",1,"getPGSInfo fail : not player!" );
                                }
                                else {
                                    JSONObject paramJson = new JSONObject();
                                    try {
                                        paramJson.put("pgsToken", constPgsToken);
                                        paramJson.put("pgsId", pgsId);
                                        paramJson.put("pgsName", pgsName);
                                        RGCocosCallbackHelper.onPGSInfoCallBack(paramJson.toString(), 0, "");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        RGCocosCallbackHelper.onPGSInfoCallBack("", 4, "getPGSInfo fail : param Json Error!");
                                    }
                                }
                            }
                        });
                    });
                }
                else
                {
                    RGCocosCallbackHelper.onPGSInfoCallBack("",2,"getPGSInfo fail : not authencation!" );
                }
            });
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            RGCocosCallbackHelper.onPGSInfoCallBack("",3,"login fail with exception!" );
        }
    }

    /**
     * Activity alias names indexed by setAppIcon and doChangeAppIcon; after a successful switch
     * only the chosen alias is enabled.
     */
    private final String[] iconList = {"com.velvatro.activity.MainActivity.icon0", "com.velvatro.activity.MainActivity.icon1"};
    /**
     * Records a pending icon switch in APP_ICON_INDEX for doChangeAppIcon to apply later. Nothing
     * is stored when the index is already current, and while no switch is recorded (-1), index 1
     * counts as current. Example: current -1 with request 1 stores nothing; request 0 stores 0.
     */
    public void setAppIcon(int appicon_index)
    {
        int cur_appicon_idx = SharePreferenceUtil.getSharePreferenceInt(MelraTixHelper.getContext(), "CUR_APP_ICON_INDEX", -1);
        if(cur_appicon_idx == appicon_index || (cur_appicon_idx == -1 && appicon_index == 1))
            return;

        SharePreferenceUtil.setPreferenceInt(MelraTixHelper.getContext(),"APP_ICON_INDEX",appicon_index);
    }


    /**
     * Applies the pending index; an absent (-1) or out-of-range value does nothing. The pending
     * key is cleared and the current index saved before the components change, and on an exception
     * the pending key is cleared again, so a failed switch is not retried. Example: pending 0
     * enables icon0 and disables icon1, with DONT_KILL_APP.
     */
    public void doChangeAppIcon() {

        try{
            final int appicon_index = SharePreferenceUtil.getSharePreferenceInt(MelraTixHelper.getContext(), "APP_ICON_INDEX", -1);
            if(appicon_index < 0 || appicon_index >= iconList.length)
                return;

            SharePreferenceUtil.setPreferenceInt(MelraTixHelper.getContext(),"APP_ICON_INDEX",-1);
            SharePreferenceUtil.setPreferenceInt(MelraTixHelper.getContext(), "CUR_APP_ICON_INDEX", appicon_index);

            PackageManager pm = MelraTixHelper.getContext().getPackageManager();

            ComponentName component_default = new ComponentName(MelraTixHelper.getContext().getPackageName(),
                    iconList[appicon_index]);
            // The target alias is enabled before the others are disabled, so at least one launcher
            // alias stays enabled throughout the switch.
            pm.setComponentEnabledSetting(component_default, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

            for (int i = 0; i < iconList.length; i++) {
                if (i == appicon_index)
                    continue;

                component_default = new ComponentName(MelraTixHelper.getContext().getPackageName(),
                        iconList[i]);
                pm.setComponentEnabledSetting(component_default, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }catch (Exception e)
        {
            SharePreferenceUtil.setPreferenceInt(MelraTixHelper.getContext(),"APP_ICON_INDEX",-1);
        }
    }

    public boolean CanShareImageSNS(){
        return true;
    }

    public int getRealNameStatus(){
        return 1;
    }

    public void checkAgeSignal() {
        AgeSignalHelper.getInstance().checkAgeSignals(MelraTixHelper.getContext());
    }

    /**
     * Opens url in a Custom Tab with the page title shown; the url is parsed exactly as given.
     */
    public void checkAgeVerify(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .setShowTitle(true)  // 显示标题
                .build();

        // 使用 Custom Tabs 打开 URL
        customTabsIntent.launchUrl(MelraTixHelper.getContext(), Uri.parse(url));
    }

    public void showExtraSplashs()
    {
    }

    public boolean isSupportGetPGSInfo(){
        return true;
    }

    /**
     * True only after initPlatformApi found an authenticated Play Games player; until then
     * reportPgsAchievement only logs and returns.
     */
    public boolean isSupportAchievement() {
        // 检查 AchievementsClient 是否已初始化
        return mAchievementsClient != null;
    }

    /**
     * Parses {"achievement_type","achievement_id","numSteps"}. Type 1 (the default) sets the
     * incremental achievement to at least numSteps steps (default 0), type 2 unlocks it, and other
     * types are ignored. An empty id is rejected before any call. Example:
     * {"achievement_type":2,"achievement_id":"a1"} unlocks a1.
     */
    public void reportPgsAchievement(String jsonString) {

        if (!isSupportAchievement()) {
            Log.e(Tag, "reportPgsAchievement 错误: AchievementsClient 未初始化");
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            int type = json.optInt("achievement_type", 1); // 1: 进度, 2: 解锁
            String achievementId = json.optString("achievement_id", "");
            int numSteps = json.optInt("numSteps", 0);
            if (achievementId.isEmpty()) {
                Log.e(Tag, "reportPgsAchievement 错误: achievement_id 不能为空");
                return;
            }
            if (type == 1) {
                mAchievementsClient.setSteps(achievementId, numSteps);
            } else if (type == 2) {
                mAchievementsClient.unlock(achievementId);
            }
        } catch (JSONException e) {
            Log.e(Tag, "reportPgsAchievement 解析 JSON 失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public boolean isSupportRank() {
        // 检查 LeaderboardsClient 是否已初始化
        return mLeaderboardsClient != null;
    }

    /**
     * Parses {"rank_id","score"} and submits the score (default 0) to that leaderboard; an empty
     * id or a missing client only logs. The submit's result is not observed or reported.
     */
    public void reportPgsRank(String jsonString) {

        // 检查排行榜 API 是否可用
        if (!isSupportRank())  {
            Log.e(Tag, "reportPgsRank 错误: LeaderboardsClient 未初始化");
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            String rankId = json.optString("rank_id", "");
            long score = json.optLong("score", 0);
            if (rankId.isEmpty()) {
                Log.e(Tag, "reportPgsRank 错误: rank_id 不能为空");
                return;
            }
            mLeaderboardsClient.submitScore(rankId, score);
        } catch (JSONException e) {
            Log.e(Tag, "reportPgsRank 解析 JSON 失败: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void shareVideoContent(String jsonString){
    }

    public void setGetSMSTokenUrl(String url){
    }

    /**
     * Shared by loginVK and shareVK; whichever ran last receives the next VK result from
     * onActivityResultPlatform.
     */
    VKAuthCallback vkLoginCallback = null;
    /**
     * Replaced by every Facebook login or share flow; onActivityResultPlatform forwards results to
     * whichever manager is current.
     */
    CallbackManager fbCallbackManager;
    /**
     * Created once in initPlatformApi to receive game-request dialog results.
     */
    CallbackManager requestCbManager;
    /**
     * Created lazily by doFBAppRequest and reused by later calls.
     */
    GameRequestDialog requestDialog;
    /**
     * Latest Facebook profile seen by the tracker in initPlatformApi.
     */
    Profile currentProfile = null;
    /**
     * Kept so onActivityResultPlatform can hand it the result whose request code matches this
     * client.
     */
    private TwitterAuthClient twitterAuthClient = null;
    public static final String Tag = "PlatformHelper";
    /**
     * Request code for the tweet composer, distinct from the update codes 1997 and 1998.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE =  6998 ;
    /**
     * Head-info JSON last built by the profile tracker; it is also persisted under
     * FACEBOOOK_HEAD_CACHE.
     */
    String curHeadInfo = "";

    /**
     * Filled asynchronously in initPlatformApi; openInAppReview does nothing while either field is
     * null.
     */
    ReviewInfo reviewInfo = null;
    ReviewManager reviewManager = null;

    /**
     * Created in initPlatformApi and required by loginGoogle.
     */
    CredentialManager credentialManager = null;

    /**
     * Server client ID used by Google sign-in and by both Play Games server-access requests.
     */
    private static String OAUTH_2_WEB_CLIENT_ID = "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com";

    /**
     * Set only once initPlatformApi finds a Play Games player; these clients gate the achievement
     * and leaderboard reports.
     */
    private AchievementsClient mAchievementsClient = null;
    private LeaderboardsClient mLeaderboardsClient = null;

}
