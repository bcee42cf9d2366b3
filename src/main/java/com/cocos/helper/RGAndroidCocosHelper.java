/*
 * Exposes static entry points through which callers on the game side reach device facts, store
 * payments, login, sharing, push, ads and analytics on Android. Most methods forward to a
 * singleton helper such as PayHelper, PlatformHelper or StatisticsHelper. Results come back as
 * plain values, or as JavaScript call strings sent through
 * RGCocosCallbackHelper.callCocosCreatorFunc. Work that touches views, the clipboard or the
 * activity is posted with runOnUiThread, so those methods return before it runs. Shared state
 * lives in static fields (deep-link values, registration data, a cached country code, the last
 * keyboard height, one-shot flags) and in the "WB_CACHE" preferences, and GetFullMemoryInfo reads
 * a process id that GetCurrentMemory caches first.
 */
package com.cocos.helper;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.LocaleList;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.MelraTix.MelraTixHelper;
import com.RGInerface.RGInterface;
import com.android.os.utils.AndroidOsUtil;
import com.velvatro.helper.GarriMexManager;
import com.velvatro.helper.AdHelper;
import com.velvatro.helper.AssetsLoaderHelper;
import com.velvatro.helper.PayHelper;
import com.velvatro.helper.PingHelper;
import com.velvatro.helper.PlatformHelper;
import com.velvatro.helper.PushHelper;
import com.velvatro.helper.RGUpgradeHelper;
import com.velvatro.helper.StatisticsHelper;
import com.velvatro.sdkManager.RGSDKManager;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.util.DeviceLevel;
import com.util.GetDevice;
import com.util.RGCommonUtil;
import com.util.SharePreferenceUtil;
import com.util.net.NetEnvChecker;
import com.util.permission.PermissionSupervisor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public class RGAndroidCocosHelper {
	/**
	 * Sent as the first, quoted argument of every JavaScript callback script built in this class,
	 * ahead of the values the helper callback supplies.
	 */
	private static final String curPlatForm = "android";
	private static final String TAG = RGAndroidCocosHelper.class.getName();
	/**
	 * Fixed at compile time, so every flavor comparison below is decided by this one constant;
	 * GetChannelId returns it unchanged.
	 */
	private static final String BUILD_FLAVOR = "global_googleplay";
	/**
	 * Read and set only inside the UI-thread runnable of callOnEnterGame, which makes onEnterGame
	 * fire at most once per process; nothing in this class resets it.
	 */
	private static boolean hasCalledEnterGame = false;
	/**
	 * Last raw keyboard height seen by getKeyBoardHeight, kept so a trace report is sent only when
	 * Cocos2dxEditBox.KeyBoardHeight changes, not on every query.
	 */
	private static int keyBoardHeight = 0;

	/**
	 * Prefers the stored device id and generates one only when the stored value is blank after
	 * trimming, e.g. "  " falls through to GetDevice.getDeviceId. The id goes to the caller
	 * through the callback helper; nothing is returned.
	 */
	public static void GetDeviceID() {
		String deviceId = GetDevice.readDeviceID(MelraTixHelper.getContext());
		if(deviceId.trim().isEmpty()){
			deviceId = GetDevice.getDeviceId(MelraTixHelper.getContext());
		}
		RGCocosCallbackHelper.getDeviceIdCallback(deviceId);

		Log.d("GetDeviceID", deviceId);
	}

	public static void PFLogin(String platformFlag) {
		PlatformHelper.getInstance().LoginPF(platformFlag);
	}

	public static boolean needGuestLogin() {
		return PlatformHelper.getInstance().needGuestLogin();
	}

	public static boolean IsGuestUser() {
		return PlatformHelper.getInstance().isGuestUser();
	}

	public static void SetGetSMSTokenUrl(String url) {
		PlatformHelper.getInstance().setGetSMSTokenUrl(url);
	}

	/**
	 * The ad request runs on the UI thread, and the reply arrives later through the callback,
	 * which turns it into a JavaScript call. With args ("1", "ok") the script becomes
	 * window.AppNativeJSCallback&&window.AppNativeJSCallback.js_FreeVidewResultCallback("android"
	 * ,"1","ok"); and the guard skips the call when that object is absent on the script side.
	 */
	public static void rg_seeAdVideoWithAdType(String vAdPlatform) {
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RGInterface.CallBackFunction callBack = new RGInterface.CallBackFunction() {
					@Override
					public void callBackFunc(Object... args) {
						int len = args.length;
						String script = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_FreeVidewResultCallback(\"" + curPlatForm + "\" ";
						for (int i = 0; i < len; i++) {
							// JSONObject.quote wraps each value in double quotes and escapes
							// quotes, backslashes and control characters, so any toString result
							// forms a valid JavaScript string literal; a null argument would throw
							// here before the script is sent.
							script += "," + JSONObject.quote(args[i].toString());
						}
						script += ");";
						Log.d(TAG, "rg_seeAdVideoWithAdType: " + script);
						RGCocosCallbackHelper.callCocosCreatorFunc(script);
					}
				};
				AdHelper.getInstance().rg_doWatchAdMob(vAdPlatform, callBack);
			}
		});
	}

	/**
	 * Same pattern as rg_seeAdVideoWithAdType: the conversion-data string is fetched on the UI
	 * thread and each callback argument is quoted and appended after "android" into a call to
	 * js_getAFConversionData.
	 */
	public static void rg_getAFConversionData() {
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RGInterface.CallBackFunction callBack = new RGInterface.CallBackFunction() {
					@Override
					public void callBackFunc(Object... args) {
						int len = args.length;
						String script = "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_getAFConversionData(\"" + curPlatForm + "\" ";
						for(int i=0;i < len ;i++) 
						{ 
							script += "," + JSONObject.quote(args[i].toString()); 
						}
						script += ");";
						Log.d(TAG, "script: " + script);
						RGCocosCallbackHelper.callCocosCreatorFunc(script);
					}
				};
				StatisticsHelper.getInstance().getAppsFlyerUserConversionDataStr(callBack);
			}
		});
	}

	/**
	 * Only raises the flag on MelraTixHelper; this class never lowers it again.
	 */
	public static void ActiveOnShow() {
		MelraTixHelper.onShowActive = true;
	}

	public static void ActiveOnHide() {
		MelraTixHelper.onHideActive = true;
	}

	public static void setKeyBoardStyle(String kbType) { 
		Log.d("setKeyBoardStyle", "kbType=====");
		RGCommonUtil.getInstance().setKeyBoardStyle(kbType);
	}

	/**
	 * Registration timestamps filled by SetRegTime; they stay 0 until it succeeds.
	 */
	public static double UserRegTime = 0;
	public static double UserRegWindowTime = 0;
	public static String RegPF = "";
	public static void SetRegTime(String userRegTime, String userRegWindowTime) {
		Log.d("setRegTime", "reg time is : " + userRegTime + "and windows is " + userRegWindowTime);
		// Double.valueOf throws NumberFormatException on text like "abc" and NullPointerException
		// on null. The first field is assigned before the second parse, so a bad window value
		// still leaves UserRegTime updated.
		UserRegTime = Double.valueOf(userRegTime);
		UserRegWindowTime = Double.valueOf(userRegWindowTime);
	}

	public static void SetRegPF(String userRegPF) {
		Log.d("setRegTime", "reg pf is : " + userRegPF);
		RegPF = userRegPF;
	}

	public static void resetKeyBoardStyle() { 
		RGCommonUtil.getInstance().resetKeyBoardStyle();
	}

	/**
	 * Returns "" when the package lookup fails, so callers must accept an empty version string.
	 */
	public static String GetVersionName() {
		String versionName = "";
		try {
			PackageInfo pi = MelraTixHelper.getContext().getPackageManager().getPackageInfo(
					MelraTixHelper.getContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static String GetFBGameHeadInfo() {
		return PlatformHelper.getInstance().getFBGameHeadInfo();
	}

	public static String GetChannelId() {
		return BUILD_FLAVOR;
        }


	public static String GetPlatformSID() {
		// Kept as the result only when getServerFlag throws; any value that call returns, null
		// included, replaces it.
		String SID = "appandroid";
		try {
			SID = PlatformHelper.getInstance().getServerFlag();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return SID;
	}

	public static String padPackPath = "";
	/**
	 * Derives the asset pack split path from the installed base APK path, e.g. ".../base.apk"
	 * becomes ".../split_padpack.apk". String.replace changes every occurrence of "base", not only
	 * the file name, and the result is also stored in the public padPackPath field.
	 */
	public static String getPADPackPath() {

		String flavor = BUILD_FLAVOR;
		if("global_googleplay".equals(flavor)){
			padPackPath = MelraTixHelper.getCurrentActivity().getPackageResourcePath().replace("base", "split_padpack");
			Log.d("PAD",padPackPath);
		} else {
			padPackPath = "";
		}
		return padPackPath;
	}

	public static void Pay(String gooodID, String inappID, String subinappID,
			int amount, String order, String detail) {
		Log.d("Pay", "Pay Start!!!!");
		PayHelper.getInstance().Pay(gooodID, inappID, subinappID, amount, order,
				detail);
	}

	public static void PayByProductId(String gooodID, String inappID, String subinappID,
			int amount, String order, String detail, String productId) {
		// The helper takes productId before order and detail, so the argument order here differs
		// from the order in this method's own signature.
		PayHelper.getInstance().PayWithProductId(gooodID, inappID, subinappID, amount,
				productId, order, detail);
	}
	
	public static String GetStorePriceById(String productID) {
		return PayHelper.getInstance().getPriceById(productID);
	}

	public static String GetStorePriceValById(String productID) {
		return PayHelper.getInstance().getPriceValById(productID);
	}

	public static String GetStorePriceByGoodsId(String productID) {
		return PayHelper.getInstance().getPriceByGoodsId(productID);
	}

	public static String GetStorePriceValByGoodsId(String productID) {
		return PayHelper.getInstance().getPriceValByGoodsId(productID);
	}
	
	public static String getCurrencyById(String prodID) {
		return PayHelper.getInstance().getCurrencyByGoodsId(prodID);
	}

	public static String GetStorePriceRate() {
		// Concatenation with "" turns whatever getPriceValRate returns into its string form.
		return PayHelper.getInstance().getPriceValRate() + "";
	}

	public static String getPricePos() {
		return PayHelper.getInstance().getPriceCodePos();
	}

	public static String getStoreCurrencySign() {
		return PayHelper.getInstance().getStoreCurrencySign();
	}


	public static void ConsumeGoods(String prodID) {
		PayHelper.getInstance().consumeGoods(prodID);
	}

	public static void ConsumeOneGoods(String prodID) {
		PayHelper.getInstance().consumeOneGoods(prodID);
	}

	public static void ConsumeOneGoodsBySku(String sku) {
		PayHelper.getInstance().consumeOneGoodsBySku(sku);
	}

	public static void ConsumeOneGoodsBySign(String prodID, String signStr) {
		PayHelper.getInstance().consumeOneGoodsBySign(prodID, signStr);
	}

	public static void OpenUploadHeadView(int photoType, float photoSize) {
		RGCommonUtil.getInstance().showSelectImage(photoType, photoSize);
	}

	public static void DMAPrivacyAllowed() {
		StatisticsHelper.getInstance().setDMAPrivacyAllowed();
	}

    /**
     * Blanking the stored URL to "" is what checkLocalHeadPic treats as nothing pending; commit
     * writes synchronously before returning.
     */
    public static void clearHeadCache(){
        if (RGCocosCallbackHelper.useHeadImgCache) {
            SharedPreferences.Editor mEditor = MelraTixHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE).edit();
            mEditor.putString("LOCAL_HEADIMG_CACHE", "");
            mEditor.commit();
        }
    }
    
    /**
     * Runs only when the head image cache is enabled. A non-empty stored URL is handed to
     * js_reUploadHeadPic as a quoted string, then cleared, so each cached picture triggers one
     * re-upload request. UploadUserInfo calls this after reporting game info.
     */
    public static void checkLocalHeadPic() {
        if (RGCocosCallbackHelper.useHeadImgCache) {
            String localImgUrl = MelraTixHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE).getString("LOCAL_HEADIMG_CACHE", "");
            if(!localImgUrl.equals("")){
                Log.d(TAG, "js_reUploadHeadPic begin");
                RGCocosCallbackHelper.callCocosCreatorFunc("window.AppNativeJSCallback&&window.AppNativeJSCallback.js_reUploadHeadPic(" +
                               JSONObject.quote(localImgUrl) + ");");
                clearHeadCache();
            }
        }
      }

	public static void CheckLostOrders() {
            PayHelper.getInstance().checkLostOrders();
    }

    public static void CheckCanConsumedOrders() {
	     PayHelper.getInstance().checkCanConsumedOrders();
    }

    public static void CheckRedeemOrders() {
	     PayHelper.getInstance().checkRedeemOrders();
    }

    public static int getOrderListSize(){
		return PayHelper.getInstance().getOrderListSize();
	}

	public static void Share(String sharetype, String picname, String orderdetail) {
		PlatformHelper.getInstance().Share(sharetype, picname, orderdetail);
	}

	public static void PFShare(String platformFlag, String sharetype, String picname, String orderdetail) {
		PlatformHelper.getInstance().Share(platformFlag, sharetype, picname, orderdetail);
	}

	/**
	 * Builds a plain-text send intent wrapped in a system chooser with no title; only text is put
	 * in the intent.
	 */
	public static void shareLinkWithSystem(String text, String picname) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_TEXT,text);
		sendIntent.setType("text/plain");
		Intent shareIntent = Intent.createChooser(sendIntent, null);
		safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), shareIntent);
	}

	public static boolean CanPFLogin(String platformFlag) {
		return PlatformHelper.getInstance().canLogin(platformFlag);
	}

	public static void GetPFCode(String platformFlag) {
		PlatformHelper.getInstance().getLoginCode(platformFlag);
	}

	public static void LoginGuest() {
		PlatformHelper.getInstance().loginGuest();
	}

	public static void LoginSNSPF(String platformFlag) {
		PlatformHelper.getInstance().LoginSNS(platformFlag);
	}

	public static String GetDeviceIdCache() {
		return PlatformHelper.getInstance().getDeviceIdCache();
	}

	public static void ResetDeviceIDCache() {
		PlatformHelper.getInstance().resetDeviceIDCache();
	}

	public static String GetRealDeviceID() {
		return PlatformHelper.getInstance().getRealDeviceID();
	}
	
	public static boolean CanWxLogin() {

		return PlatformHelper.getInstance().canLogin("appwx");
	}

	/**
	 * Returns true when some activity resolves the scheme URI; a null context short-circuits to
	 * false without resolving.
	 */
	public static boolean checkAliPayInstalled() {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = MelraTixHelper.getContext() != null ? intent.resolveActivity(MelraTixHelper.getContext().getPackageManager()) : null;
        return componentName != null;
    }

	public static void GetWXCode() {
		PlatformHelper.getInstance().getLoginCode("appwx");

	}

	public static boolean CanQQLogin() {
		return PlatformHelper.getInstance().canLogin("appqq");
	}

	public static void GetQQCode() {
		PlatformHelper.getInstance().getLoginCode("appqq");
	}

	public static boolean CanPFShare(String platformFlag) {
		return PlatformHelper.getInstance().CanPFShare(platformFlag);
	}

	public static boolean CanShareImageSNS() {
		// Passes the helper's boolean through unchanged.
		if(PlatformHelper.getInstance().CanShareImageSNS() == true) {
			return true;
		}
		return false;
	}

	public static void ShareImageSNS(String platformFlag, String imagePath, String itemID) {
		// The helper takes the image path first and the platform flag second, the reverse of this
		// method's parameters.
		PlatformHelper.getInstance().ShareImageSNS(imagePath, platformFlag, itemID);
	}

	/**
	 * Returns true for release builds: the result is the negation of FLAG_DEBUGGABLE, and a
	 * failure reading the flags counts as release.
	 */
	public static boolean GetReleaseState() {
		boolean isDebug = false;
		try {
			isDebug = ((MelraTixHelper.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (Exception e) {}
		Log.d("DebugState", isDebug ? "True" : "False");
		return !isDebug;

	}

	public static boolean IsInChina() {
		return PingHelper.getInstance().isInChina();
	}

	public static void showElva(String fungroup, String uid, String lang, String userName, String langList, String disableLanguageList) {
		GarriMexManager.getInstance().showElva(fungroup, uid, lang, userName, langList, disableLanguageList);
	}

	public static void setElvaLanguage(final String language) {
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GarriMexManager.getInstance().updateLanguage(language);
			}
		});
	}

	/**
	 * Only posting the runnable is guarded; an exception while setting the clip happens later on
	 * the UI thread, outside this try.
	 */
	public static void CopyTopasteboard(final String copyStr) {
		try {
			Runnable runnableCpy = new Runnable() {
				@Override
				public void run() {
					ClipboardManager cmb = (ClipboardManager) MelraTixHelper.getContext()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData mClipData = ClipData.newPlainText("Copied Text", copyStr);
					cmb.setPrimaryClip(mClipData);
				}
			};
			MelraTixHelper.getCurrentActivity().runOnUiThread(runnableCpy);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void saveScreenShot(String fileName) {
		PermissionSupervisor.getInstance().requestSavePermissions(MelraTixHelper.getCurrentActivity(), fileName);
	}
	//获取Push Token
	public static String GetAppPushToken(){
		// The token comes straight from PushHelper and is logged before it is returned.
		String token = PushHelper.getInstance().getPushToken(MelraTixHelper.getContext());
		Log.d("PushHelper", "GetAppPushToken:" + token);
		return token;
	}

	//增加本地推送
	public static void AddTimeTriggerPushWithTitle(String userInfo, String title, String subtitle, int triggerDelay){
		Log.d("PushHelper", "AddTimeTriggerPushWithTitle:" + userInfo +","+title+","+subtitle);
		PushHelper.getInstance().addLocalPush(MelraTixHelper.getContext(), userInfo, title, subtitle, triggerDelay);
	}

	//取消全部本地推送
	public static void CancelAllLocalPush(){
		Log.d("PushHelper", "CancelAllLocalPush");
		PushHelper.getInstance().cancelAll();
	}


	//申请推送权限
	public static boolean ApplyNotifyAuth(){
		// Returns true only when notifications are off on a device below Android O. On O and later
		// with notifications off it opens the app notification settings screen and returns false;
		// with notifications on, or on any exception, it also returns false.
		Log.d("PushHelper", "ApplyNotifyAuth");
		try {
			NotificationManagerCompat notification = NotificationManagerCompat.from(MelraTixHelper.getContext().getApplicationContext());
			boolean isNotified = notification.areNotificationsEnabled();

			if (!isNotified) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
					Intent localIntent = new Intent();
					localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
					localIntent.putExtra("android.provider.extra.APP_PACKAGE", MelraTixHelper.getCurrentActivity().getPackageName());
					localIntent.putExtra("android.provider.extra.CHANNEL_ID", MelraTixHelper.getCurrentActivity().getApplicationInfo().uid);
					safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(MelraTixHelper.getCurrentActivity(), localIntent);
				}else{
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	//判断推送权限
	public static boolean CheckNotifyOff(){
		// True means notifications are disabled; an exception is treated as enabled and returns
		// false.
		try {
			Log.d("PushHelper", "CheckNotifyOff");
			NotificationManagerCompat notification = NotificationManagerCompat.from(MelraTixHelper.getContext().getApplicationContext());
			boolean isNotified = notification.areNotificationsEnabled();
			if (!isNotified){
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reports the role id to the SDK manager and stores it under WB_PLAYER_ROLE_ID in the WB_CACHE
	 * preferences; sn and rn are only logged.
	 */
	public static void SyncGameData(String rid,String sn,String rn){
		Log.d(TAG, "SyncGameUid:"+ rid + "," + sn + "," + rn);
		RGSDKManager.rg_onRegisterFinish(rid);
		MelraTixHelper.fixClient();

        SharedPreferences pref = MelraTixHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor prefEdit = pref.edit();
            prefEdit.putString("WB_PLAYER_ROLE_ID", rid);
            prefEdit.commit();
        }
	}

	/**
	 * Same as the three-argument form, and also stores rtime under WB_PLAYER_ROLE_REGTIME in the
	 * same commit.
	 */
	public static void SyncGameData(String rid,String sn,String rn,String rtime){
		Log.d(TAG, "SyncGameUid:"+ rid + "," + sn + "," + rn + "," + rtime);
		RGSDKManager.rg_onRegisterFinish(rid);
		MelraTixHelper.fixClient();

        SharedPreferences pref = MelraTixHelper.getContext().getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE);
        if (pref != null) {
            SharedPreferences.Editor prefEdit = pref.edit();
            prefEdit.putString("WB_PLAYER_ROLE_ID", rid);
            prefEdit.putString("WB_PLAYER_ROLE_REGTIME", rtime);
            prefEdit.commit();
        }
	}

	/**
	 * Both ids go to StatisticsHelper in this order, temp id before the old id.
	 */
	public static void SyncBITempId(String tpUserId, String oldUserId) {
		Log.d(TAG, "SyncBITempId: bi_temp_id" + tpUserId + ", old_temp_id:" + oldUserId);
		StatisticsHelper.getInstance().setBITempId(tpUserId);
		StatisticsHelper.getInstance().setOldTempId(oldUserId);
	}

	public static boolean LoadTableData(String languageType, String tableFileName1, String langName1, String tableFileName2, String langName2, String tableFileName3){
		// A result of 0 or below skips the memory gate and the table loads anyway; only a positive
		// value under 2147483648 returns false without loading.
		long totalMem = DeviceLevel.getTotalMemory();
		// 内存不足2GB的设备不加载
		if(totalMem >0 && totalMem<2147483648L){
			return false;
		}
		return AssetsLoaderHelper.getInstance().loadTable(languageType, tableFileName1, langName1, tableFileName2, langName2, tableFileName3);
	}

	public static String GetTableContent(){
		return AssetsLoaderHelper.getInstance().getTableContent();
	}

	public static String GetRowPatchContent(){
		return AssetsLoaderHelper.getInstance().getRowPatchContent();
	}

	//普通包游戏冷启动加载完成后屏幕遮罩关闭
	public static void LaunchOver(){
		MelraTixHelper.removeImgView();
	}

	//用户注销
	public static void UserLogout() {
		RGSDKManager.rg_userLogout();
	}

/**
 * Game info is reported before checking for a cached head picture, so any re-upload request
 * follows the info update.
 */
public static void UploadUserInfo(String rid, String rname, String sid, String sn, int level,
			String guildName, int vip, String switchServerId) {
		RGSDKManager.rg_updateGameInfo(rid, rname, sid, sn, level, guildName, vip, switchServerId);

		checkLocalHeadPic();
	}
	//获取最快线路
	public static void GetFastLineHost(String serverId){
		PingHelper.getInstance().startLineTest(serverId);
	}
	//获取最快CDN
	public static void GetFastCDNAsync(String rid, String zcName, String md5) {
		PingHelper.getInstance().cdnDownloadBenchmark(rid, zcName, md5);
	}

	/**
	 * Returns true when a page was opened and false otherwise. For "facebook" the flavor check
	 * comes first, then the language picks the page; "ru" and unknown languages share one page.
	 * Each branch tries an app URI and falls back to a web URL.
	 */
	public static boolean OpenSocialPageWithLag(String platformFlag, String languageType) {
		if(platformFlag.equals("facebook")){
			String facebookUrl = "";
		  String facebookUrlString = "";
			Log.d("OpenSocialPageWithLag  ", languageType);
		    String language = languageType;
		    if("global_googleplayviet".equals(BUILD_FLAVOR)){
		    	facebookUrl = "fb://page/100000000000002";
		    	facebookUrlString = "https://www.facebook.com/ExampleGameVietnam/";
		    }else
		    if(language.equals("jp")){
		      facebookUrl = "fb://page/100000000000003";
		      facebookUrlString = "https://www.facebook.com/ExampleGameJapan";
		    }else if (language.equals("de")) {
		    	facebookUrl = "fb://page/100000000000004";
		    	facebookUrlString = "https://www.facebook.com/Example-Game-Germany-100000000000004/";
		    }else if(language.equals("zh_tw")){
		      facebookUrl = "fb://page/100000000000005";
		      facebookUrlString = "https://www.facebook.com/ExampleGameTraditionalChinese/";
		    }else if(language.equals("ru")){
		      facebookUrl = "fb://page/100000000000001";
		      facebookUrlString = "https://www.facebook.com/ExampleGamePage";
		    }else{
		      facebookUrl = "fb://page/100000000000001";
		      facebookUrlString = "https://www.facebook.com/ExampleGamePage";
		    }
		    try {
						// isAppInstalled swallows its own errors, so this try mainly catches the
						// start of the app URI; if no activity handles that URI, the catch opens
						// the web page instead.
						boolean isAppInstalled = isAppInstalled("com.facebook.katana");
		            if (isAppInstalled) {
		                PackageInfo info = MelraTixHelper.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
		                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent("android.intent.action.VIEW", Uri.parse(facebookUrl)));
		            } else {
		                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrlString)));
		            }
		    } catch (Exception e) {
		            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrlString)));
		    }
		    return true;
		}else if(platformFlag.equals("twitter")){
		            boolean isAppInstalled = isAppInstalled("com.twitter.android");
		            if (isAppInstalled) {
		               String twitterLink = "";
		               String twitterID = "";
		               String language = languageType;
		               if(!language.equals("jp")){
		                 twitterLink = "https://twitter.com/ExampleGame";
		                 twitterID = "twitter://user?screen_name=ExampleGame";
		               }else{
		                 twitterLink = "https://twitter.com/ExampleGameJapan";
		                 twitterID = "twitter://user?screen_name=ExampleGameJapan";
		               }
		                try {
		                    PackageInfo info = MelraTixHelper.getContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
		                    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent("android.intent.action.VIEW", Uri.parse(twitterID)));
		                } catch (Exception e) {
		                    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent("android.intent.action.VIEW", Uri.parse(twitterLink)));
		                }
		                return true;
		            }
		}else if(platformFlag.equals("vkapp")){
							String pageUrl = "examplegamerussia";
		            try {
		                // getPackageInfo throws NameNotFoundException when the package is absent,
		                // which sends control to the web-page fallback in the catch.
		                MelraTixHelper.getContext().getPackageManager().getPackageInfo("com.vkontakte.android", 0);
		                Uri uri = Uri.parse(String.format("vkontakte://profile/%s", pageUrl));
		                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent(Intent.ACTION_VIEW, uri));
		            }catch (Exception e) {
		                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/examplegamerussia")));
		            }
		            return true;
		}else if(platformFlag.equals("lobi")){
								String lobipageUrl = "examplegame";
		            // Always opens a web URL with no app check, so this branch always returns true
		            // unless startActivity throws.
		            String lobi = "https://web.lobi.co/game/" + lobipageUrl;
		            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent(Intent.ACTION_VIEW,Uri.parse(lobi)));
		            return true;
		}
		return false;
	}

	public static void InviteFriends(String lang) {

		String longURL = "";
		if("global_googleplayviet".equals(BUILD_FLAVOR)){
			longURL = "https://fb.gg/me/friendfinder/YOUR_FB_APP_ID_VIET";
		}else{
			longURL = "https://fb.gg/me/friendfinder/YOUR_FB_APP_ID";
		}	// 跳转FB邀请好友页面
		safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(longURL)));
	}

	public static void doFBAppRequest(){
		PlatformHelper.getInstance().doFBAppRequest();
	}

	/**
	 * Returns true only when the matching app is installed; when it is not, nothing is opened and
	 * the method returns false, as it does for any other flag.
	 */
	public static boolean OpenSocialPage(String platformFlag) {
			if(platformFlag.equals("facebook")){
					String FACEBOOK_URL_STRING = "https://www.facebook.com/ExampleGamePage";

					String FACEBOOK_URL = "fb://page/100000000000001";

					boolean isAppInstalled = isAppInstalled("com.facebook.katana");
					if (isAppInstalled) {
							try {
									PackageInfo info = MelraTixHelper.getContext().getPackageManager().getPackageInfo("com.facebook.katana", 0);
									safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent("android.intent.action.VIEW", Uri.parse(FACEBOOK_URL)));
							} catch (Exception e) {
									Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(FACEBOOK_URL_STRING));
									safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), intent);
							}
							return true; 
					}
			}else if(platformFlag.equals("twitter")){
					boolean isAppInstalled = isAppInstalled("com.twitter.android");
					if (isAppInstalled) {
							String TWITTER_ID = "ExampleGameJapan";
							String TWITTER_URL = "https://twitter.com/ExampleGameJapan";
							try {
									PackageInfo info = MelraTixHelper.getContext().getPackageManager().getPackageInfo("com.twitter.android", 0);
									Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("twitter://user?screen_name=" + TWITTER_ID));
									safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), intent);
							} catch (Exception e) {
									safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(MelraTixHelper.getContext(), new Intent("android.intent.action.VIEW", Uri.parse(TWITTER_URL)));
							}
							return true;
					}
			}

		return false;
	}

	public static void OpenStorePage() {
		PlatformHelper.getInstance();
		PlatformHelper.openStore();
	}

	/**
	 * A launcher intent is enough to count as installed. Without one, getPackageInfo either
	 * returns info, which also yields true, or throws NameNotFoundException, which is caught and
	 * yields false.
	 */
	public static boolean isAppInstalled(String packagename) {
		Object pkgInfo = null;
		try {
			PackageManager pm = MelraTixHelper.getContext().getPackageManager();
			Intent launcherIntent = pm.getLaunchIntentForPackage(packagename);
			if (launcherIntent != null) {
				return true;
			} else {
				pkgInfo = pm.getPackageInfo(packagename, PackageManager.GET_SIGNATURES);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return pkgInfo != null;
	}

	/**
	 * Public and read through the getters below; this class only assigns them at declaration and
	 * in ClearGamePayload.
	 */
	public static String DeepLink = "";
	public static String DeepLinkValue = "";
	public static String GamePayload = "";
		public static String PGSID = "";

	public static String GetDeepLinkData() {
		return DeepLink;
	}

	public static String GetDeepLinkValue() {
		return DeepLinkValue;
	}

	public static String GetGamePayload() {
		return GamePayload;
	}

	/**
	 * Sets null rather than "", so GetGamePayload returns null after this call.
	 */
	public static void ClearGamePayload() {
		GamePayload = null;
	}

	public static boolean GameOver() {
		return RGSDKManager.rg_gameOver();
	}

	private static String _country;
	/**
	 * Resolves once and caches in _country. Release builds try the SIM country first, then the
	 * default locale, then the configuration locale, and the result is upper-cased, e.g. "us"
	 * becomes "US". If every source gives "", the cached value is "" rather than null, so later
	 * calls return "" without retrying.
	 */
	public static String GetDeviceCountry() {
		if(_country == null) {
			if(GetReleaseState()){
				try {
					TelephonyManager mTelephonyManager = (TelephonyManager) MelraTixHelper.getContext().getSystemService(Context.TELEPHONY_SERVICE);
					if (mTelephonyManager != null) {
						_country = mTelephonyManager.getSimCountryIso();
					}
				} catch (Exception ex) {
				}
			}
			if (TextUtils.isEmpty(_country)) {
				_country = LocaleList.getDefault().get(0).getCountry();
			}
			if (TextUtils.isEmpty(_country)) {
				try {
					_country = MelraTixHelper.getContext().getResources().getConfiguration().locale.getCountry();
				} catch (Exception ex2) {
				}
			}
			// 最终统一转大写
			if (_country != null)
				_country = _country.toUpperCase();
		}
		return _country;
	}
	
	/**
	 * Joins language and country with "-", e.g. "en-US"; a locale with no country yields "en-".
	 */
	public static String GetDeviceLanguage(){
		Locale locale = LocaleList.getDefault().get(0);
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	public static String GetStoreCurrentyCode(){
		return PayHelper.getInstance().getCurrencyCode();
	}

	public static String GetAppsflyerDeviceId(){
		return StatisticsHelper.getInstance().getAppsFlyerId();
	}

	public static void setAfs2sopen(boolean v){
		StatisticsHelper.afs2sopen = v;
	}

  public static String GetFirebaseId(){
      return StatisticsHelper.getInstance().getFirebaseId();
  }

  public static String GetGaid(){
		String googleADid = StatisticsHelper.getInstance().GoogleAID;
		Log.d(TAG, "GetGaid:" + googleADid);
		// Any value made only of '0' and '-' characters is reported as "", so callers see an empty
		// string instead of that id.
		if (googleADid.matches("[-0]+")) return "";
		return googleADid;
  }

	public static String GetOAID(){
		return StatisticsHelper.getInstance().OAID;
	}

	public static String GetADChannel(){
		return AdHelper.getInstance().getADType();
	}

	public static String GetAndroidId(){
		// Returns "" without reading the setting until the user has agreed to permissions; a
		// failed read also leaves "".
		boolean permisionCheck = RGSDKManager.hasAgreedPermision();
		if (permisionCheck == false) return "";
		String android_id = "";
		try {
			android_id = Settings.System.getString(MelraTixHelper.getContext().getContentResolver(), Settings.System.ANDROID_ID);
		}catch (Exception e){}
		Log.d(TAG, "GetAndroidId:" + android_id);
		return android_id;
	}

	public static String getPGSID() {
	    return PGSID;
    }

	public static void PostSDKEvent(String eventName) {
             RGSDKManager.rg_postSimpleEvent(eventName, "0");
       }

	public static void PostValuedSDKEvent(String eventName, String eventValue) {
		RGSDKManager.rg_postSimpleEvent(eventName, eventValue);
	}

	public static void postJLSDKEvent(String eventName, String eventValue) {
		RGSDKManager.postJLSDKEvent(eventName, eventValue);
	}

    /**
     * -1 is returned when the helper throws; that early return skips the log line.
     */
    public static int GetRealnameStatus(){
		int status = -1;
		try {
			status = PlatformHelper.getInstance().getRealNameStatus();
		}catch (Exception e){
			return status;
		}
		Log.d(TAG, "GetRealnameStatus:"+status);
		return status;
    }
	/**
	 * True for the large and xlarge screen size classes, since both compare at or above
	 * SCREENLAYOUT_SIZE_LARGE.
	 */
	public static boolean isTablet(Context context)
	{
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	/**
	 * Checks only Build.MANUFACTURER against "xiaomi", ignoring case.
	 */
	public static boolean isMIUI()
	{
		boolean res = false;
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
		{
			res = true;
		}
		return res;
	}
	public static void showSamsungZFoldUI()
	{
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxEditBox.getInstance().showSamsungZFold();
			}
		});
	}

	public static String getKeyBoardHeight() {
		// Large-screen devices of that manufacturer, and devices in the edit box's fold mode,
		// report "0" and skip the calculation below.
		if (isTablet(Cocos2dxEditBox.getActivity()) && isMIUI()) {
			return "0";
		}

		if (Cocos2dxEditBox.getInstance().getIsSamsungZFold()) {
			return "0";
		}
		Rect r = new Rect();

		Cocos2dxEditBox.getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(r);
		// 屏幕宽度
		float widthPixels = r.width();

		// Scales the keyboard height to a 640-unit-wide layout using the visible frame width. For
		// a 1080-pixel width and an 800-pixel keyboard the scale is 640/1080 ≈ 0.5926 and the
		// result is about "474.07407". A frame width of 0 makes the scale infinite.
		float scale = 640 / widthPixels;
		try {
			// The trace is sent only when the raw height differs from the last one reported, so
			// repeated queries with the same keyboard send one trace.
			if (keyBoardHeight != Cocos2dxEditBox.KeyBoardHeight) {
				keyBoardHeight = Cocos2dxEditBox.KeyBoardHeight;
				JSONObject traceInfo = new JSONObject();
					// The trace data is "visibleHeight|keyboardHeight|width|height|scale"; the
					// stray + before r.width() is a unary plus and does not change the text.
					String keyinfo = Cocos2dxEditBox.rootViewVisibleHeight + "|" + Cocos2dxEditBox.KeyBoardHeight + "|" +
							+ r.width() + "|" + r.height() + "|" + scale;

					traceInfo.put("resp", "getKeyBoardHeight");
					traceInfo.put("data", keyinfo);
					RGCocosCallbackHelper.onErrorReportTrace(traceInfo);

					Log.d("getKeyBoardHeight", keyinfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// Returns the float product as text, so the value carries decimals rather than a whole
		// pixel count.
		return "" + (Cocos2dxEditBox.KeyBoardHeight * scale);

	}
       public static void setChatTextColor(String textColor) {
		 Cocos2dxEditBox.getInstance().setChatTextColor(textColor);
       }
	/**
	 * Returns false only when creating the upgrade helper or calling doUpgrade throws
	 * synchronously; true does not mean the download has finished.
	 */
	public static boolean DownloadNewApk(String fileName){
		boolean res = true;
		try {
			RGUpgradeHelper appUpdate = new RGUpgradeHelper();
			appUpdate.doUpgrade(fileName);
		}catch (Exception ex){
			Log.d(TAG, "DownloadNewApk error");
			res = false;
		}
		Log.d(TAG, "DownloadNewApk.....");
		return res;
	}
	/**
	 * Converts bytes the app may use into GB with two decimals. The ".00" pattern has no leading
	 * digit, so half a gigabyte is shown as ".50 GB".
	 */
	public static String getFreeSize(){
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    float availableBytes = stat.getAvailableBytes();
    double size_KB = availableBytes / 1024.0;        // 单位为KB
    double size_MB = size_KB / 1024;
    double size_GB = size_MB / 1024;
    return new DecimalFormat(".00").format(size_GB) + " GB";
	}
	/**
	 * Counts all free bytes on the data partition, not just those available to the app, and the
	 * "0" pattern rounds to a whole number of GB.
	 */
	public static String getTotalFreeSize(){
    File path = Environment.getDataDirectory();
    StatFs stat = new StatFs(path.getPath());
    float freeBytes = stat.getFreeBytes();
    double size_KB = freeBytes / 1024.0;        // 单位为KB
    double size_MB = size_KB / 1024;
    double size_GB = size_MB / 1024;
    return new DecimalFormat("0").format(size_GB) + " GB";
	}
	/**
	 * Builds a comma-prefixed list of packages whose FLAG_SYSTEM bit is clear, e.g.
	 * ",pkg.one,pkg.two"; no such packages, or any exception, gives "".
	 */
	public static String getAppList() {
		String pkgAll = "";
		try {
			List<PackageInfo> packages = MelraTixHelper.getContext().getPackageManager().getInstalledPackages(0);
			for (PackageInfo packageInfo : packages) {
				// 判断系统/非系统应用
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) // 非系统应用
				{
					pkgAll += "," + packageInfo.packageName;

				}
			}
		} catch (Exception e){
			return "";
		}
		return pkgAll;
	}
	/**
	 * Returns "" until the activity's renderer tag has been set.
	 */
	public static String getGpuVersion()
	{
		if(MelraTixHelper.getCurrentActivity().rendererTag != null)
		{
			String rendertag = MelraTixHelper.getCurrentActivity().rendererTag.mGpuVer;
			Log.d("GL","renderer.mGpuVer = "+ rendertag);
			return rendertag;
		}
		return "";
	}
	public static String getCpuName()
	{
		return DeviceLevel.getHardWare();
	}
	/**
	 * Uses ActivityManager's available memory, shown in GB with two decimals and the same
	 * leading-dot format as getFreeSize.
	 */
	public static String getAvailableMemory() {
		ActivityManager am = (ActivityManager) MelraTixHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);

		float availMem = mi.availMem;
		double size_KB = availMem / 1024.0;        // 单位为KB
		double size_MB = size_KB / 1024;
		double size_GB = size_MB / 1024;
		return new DecimalFormat(".00").format(size_GB) + " GB";
	}
	/**
	 * Reads the first line of /proc/meminfo, splits it on whitespace and takes the second field as
	 * kilobytes. For "MemTotal: 5837104 kB" that gives 5837104 / 1024 / 1024 ≈ 5.57, formatted as
	 * "6 GB". A failed read leaves the total at 0 and returns "0 GB".
	 */
	public static String getTotalMemory() {
	    String memInfoPath = "/proc/meminfo";// 系统内存信息文件
	    String firstLine;
	    String[] fields;
			String strMem = null;
	    float totalMemKb = 0;
	    try {
	        FileReader fileReader = new FileReader(memInfoPath);
	        BufferedReader reader = new BufferedReader(
	                fileReader, 8192);
	        firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
	        fields = firstLine.split("\\s+");
	        strMem = fields[1];
	        reader.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
			if(strMem != null){
	    	totalMemKb = Float.parseFloat(strMem);
			}
	    //总内存大小
	    return new DecimalFormat("0").format(totalMemKb / 1024.0 / 1024.0) + " GB";
	}

	/**
	 * Uses the real pixel size, including system bars, divided by the x and y densities to get
	 * inches, then truncates to two decimals. A 1080x2400 screen at 400 dpi gives sqrt(2.7² + 6²)
	 * ≈ 6.5795, returned as "6.57".
	 */
	public static String getScreenDiagonal()
	{
		WindowManager windowManager = (WindowManager) MelraTixHelper.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics realMetrics = new DisplayMetrics();
		display.getMetrics(realMetrics);
		Point sizePoint = new Point();
		windowManager.getDefaultDisplay().getRealSize(sizePoint);

		DisplayMetrics metrics = MelraTixHelper.getContext().getResources().getDisplayMetrics();

		// Calculate ( width / dpi )² + ( height / dpi )²
		// will output 4.0 -> the diagonal is 4.0"

		double x = Math.pow(sizePoint.x / metrics.xdpi, 2);
		double y = Math.pow(sizePoint.y / metrics.ydpi, 2);
		double screenInches = Math.floor((Math.sqrt(x + y) * 100.0)) / 100.0;

		return "" + screenInches;
	}

	//网络状态 -1 异常 0无网络 1其他可用网络(如Wifi) 2 移动网络 3 VPN
	public static int GetNetworkState(){
		// VPN is tested before validation, so a VPN counts as 3 even if unvalidated. Other
		// networks need both the internet and validated capabilities to count as 1 or 2, else 0.
		// Any exception, including a missing connectivity service, leaves -1.
		int res = -1;
		ConnectivityManager cm = (ConnectivityManager) MelraTixHelper.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
        NetworkCapabilities cap = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if(null == cap){
          res = 0;
        }else if (cap.hasTransport(NetworkCapabilities.TRANSPORT_VPN))
          res = 3;
        else if (cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            	res = 2;
            else
            	res = 1;
        }else
          res = 0;
        }catch (Exception ex) {
        }
		return res;
	}

	public static void PostLVUPEvent(int level){
		RGSDKManager.rg_postLVEvent(level);
	}

	public static boolean HasLightSensorManager(){
		// Servers flagged "appandroid" get true without any sensor lookup; an exception from
		// getServerFlag is not caught here and reaches the caller.
		if(PlatformHelper.getInstance().getServerFlag().equals("appandroid")){
      return true;
		}
		Sensor defaultSensor = null;
		try {
			SensorManager sensorManager = (SensorManager)MelraTixHelper.getContext().getSystemService(Context.SENSOR_SERVICE);
			defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		}catch (Exception e){}
		Log.d(TAG, "HasLightSensorManager:" + (defaultSensor != null));
		// False when there is no light sensor or the sensor lookup threw.
		return defaultSensor==null?false:true;
	}
  /**
   * Exceptions from setting the icon are swallowed, so callers get no failure signal.
   */
  public static void ChangeAppIcon(int iconIndex){
    try{
      PlatformHelper.getInstance().setAppIcon(iconIndex);
    }catch (Exception e){}
  }
  public static void callOnEnterGame(){
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Checking and setting the flag inside the UI-thread runnable keeps two quick
				// calls from both reaching onEnterGame, since runnables on that thread run one at
				// a time.
				if (!hasCalledEnterGame) {
					hasCalledEnterGame = true;
					MelraTixHelper.getCurrentActivity().onEnterGame();
				}
			}
		});
	}
	/**
	 * Ad permissions are authorized before the SDK manager's permissions.
	 */
	public static void onAuthPermissions() {
		AdHelper.rg_authPermissions();
		RGSDKManager.rg_authPermissions();
	}
	private static boolean isFirstCallReadyLogin = true;
	/**
	 * Always forwards to OnReadyToLogin, passing true only on the first call in the process and
	 * false on every later call.
	 */
	public static void callOnReadyToLogin(){
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				boolean result = false;

				if(isFirstCallReadyLogin) {
					isFirstCallReadyLogin = false;
					result = true;
				}

				MelraTixHelper.getCurrentActivity().OnReadyToLogin(result);
			}
		});
	}
	/**
	 * Clears both stored consent flags and resets the AD consent timestamp to 0, so code that
	 * reads these keys sees consent as not given.
	 */
	public static void DeleteAuthorizeInfo() {
		SharePreferenceUtil.setPreferenceBoolean(MelraTixHelper.getContext(), "topwar_permission_SDK_authed", false);
        SharePreferenceUtil.setPreferenceBoolean(MelraTixHelper.getContext(), "topwar_permission_AD_authed", false);
        SharePreferenceUtil.setSettingLong(MelraTixHelper.getContext(), "topwar_permission_AD_authed_timeCut", 0L);
	}
	public static String GetAppstoreName() {
        String flavorName = "";
        try {
            ApplicationInfo appInfo = MelraTixHelper.getContext().getPackageManager().getApplicationInfo(
                MelraTixHelper.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // A missing metaData bundle makes containsKey throw; the catch below then leaves the
            // name as "".
            if(appInfo!=null && appInfo.metaData.containsKey("AF_STORE")) {
                flavorName = appInfo.metaData.getString("AF_STORE");
                Log.d(TAG,"AF_STORE:"+flavorName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flavorName;
    }
  /**
   * Collects Build fields into a JSON string. If any put throws, the fields added before it are
   * still returned.
   */
  public static String GetBuildInfo(){
        JSONObject buildInfo = new JSONObject();
        try{
            buildInfo.put("board", Build.BOARD);
            buildInfo.put("bootLoader", Build.BOOTLOADER);
            buildInfo.put("brand", Build.BRAND);
            buildInfo.put("device", Build.DEVICE);
            buildInfo.put("display", Build.DISPLAY);
            buildInfo.put("fingerPrint", Build.FINGERPRINT);
            buildInfo.put("hardware", Build.HARDWARE);
            buildInfo.put("host", Build.HOST);
            buildInfo.put("id", Build.ID);
            buildInfo.put("manufacturer", Build.MANUFACTURER);
            buildInfo.put("model", Build.MODEL);
            buildInfo.put("product", Build.PRODUCT);
            buildInfo.put("tags", Build.TAGS);
            buildInfo.put("time", Build.TIME);
            buildInfo.put("type", Build.TYPE);
            buildInfo.put("user", Build.USER);
            // The MAC address is added only after the user has agreed to permissions, and only
            // when it is non-null and non-empty.
            boolean permisionCheck = RGSDKManager.hasAgreedPermision();
            if (permisionCheck == true) {
              String mac = GetDevice.getDeviceMacAddr(MelraTixHelper.getContext());
              if (mac != null && !mac.equals("")) buildInfo.put("macAddr", mac);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
            return buildInfo.toString();
    }

    /**
     * Returns true when build properties match the listed emulator markers, when the network
     * operator name is "android", or when no activity can handle a dial intent. Any exception
     * returns false.
     */
    public static boolean HasIllegalDeviceFeature(){
        try {
            Intent dialIntent = new Intent();
            // The dial intent is used only to test whether a dialer activity resolves; nothing is
            // dialed.
            dialIntent.setData(Uri.parse("tel:112113"));
            dialIntent.setAction(Intent.ACTION_DIAL);
            Context activity = MelraTixHelper.getCurrentActivity();
            boolean isDialable = !(dialIntent.resolveActivity(activity.getPackageManager()) == null);
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // The SERIAL "unknown" test applies only below Android O; the "android" SERIAL test
            // applies on every version.
            if( Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT))
                return true;
            if (telephonyManager != null && telephonyManager.getNetworkOperatorName().toLowerCase().equals("android"))
                return true;
            // Reaching this point means no property matched, so the dialer check alone decides: a
            // dialer present gives false, none gives true.
            if (isDialable)
                return false;
            // 无法拨号也视为异常设备
            return true;
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
	/**
	 * Real display size includes system bars, so the result can exceed the app's window width;
	 * GetNotchSize compares it with the render size.
	 */
	public static int GetScreenWidth(){
		WindowManager wm = (WindowManager) AppActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Point sizePt = new Point();
		wm.getDefaultDisplay().getRealSize(sizePt);
		return sizePt.x;
	}
	public static int GetScreenHeight(){
		WindowManager wm = (WindowManager) AppActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Point sizePt = new Point();
		wm.getDefaultDisplay().getRealSize(sizePt);
		return sizePt.y;
	}
	/**
	 * Returns the notch size for a rotation, 0 when the render size does not match the real
	 * screen, or -1 when the notch lookup fails.
	 */
	public static int GetNotchSize(int rotation_){
		Cocos2dxRenderer renderer = AppActivity.getInstance().getGLSurfaceView().getCocos2dxRenderer();
		int rotation = rotation_;
		// Values above 3 are clamped to 3; the utility receives rotation + 1, so it gets 1 to 4
		// for rotations 0 to 3.
		if(rotation>3) rotation = 3;
		int result = -1;
		try {
			int[] notchSize = AndroidOsUtil.getNotchSize(AppActivity.getInstance(), AppActivity.getInstance().getWindow(), rotation + 1);
			// Integer division picks the element: rotations 0 and 1 read index 1 (height),
			// rotations 2 and 3 read index 0 (width). A rotation of -3 or below gives index 2 and
			// is caught, leaving -1.
			result = notchSize[1-rotation/2];
			Log.d("RGAndroid", "notch Width " + notchSize[0] + " notch Height " + notchSize[1]);
		}catch (Exception e){}

		//渲染尺寸与屏幕实际尺寸不一致时返回0
		if(result>0) {
			boolean matchesScreen = false;
			// Rotations 2 and 3 compare render width with the real screen width; rotations 0 and 1
			// compare heights.
			if (rotation > 1) {
				matchesScreen = renderer.getScreenWidth() == GetScreenWidth();
			} else {
				matchesScreen = renderer.getScreenHeight() == GetScreenHeight();
			}
			if (!matchesScreen) {
				result = 0;
			}
		}
		return result;
	}

		public static void CustomPerformaceTrace(String traceName, String traceData){
			PlatformHelper.getInstance().CustomPerformanceTrace(traceName, traceData);
		}

    /**
     * getProcessMemoryInfo takes an int array, so the pid lives in a one-element array. It holds 0
     * until GetCurrentMemory first fills it.
     */
    private static int[] _myMempid = new int[]{0};
    /**
     * Returns this process's total PSS as reported by Debug.MemoryInfo, or -1 when the query fails
     * or returns no entries.
     */
    public static long GetCurrentMemory(){
        try{
            ActivityManager mm = (ActivityManager)AppActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            if(_myMempid[0] == 0) {
                _myMempid[0] = android.os.Process.myPid();
            }
            Debug.MemoryInfo[] memoryInfo = mm.getProcessMemoryInfo(_myMempid);
            if(memoryInfo!= null&&memoryInfo.length >0) {
            	return memoryInfo[0].getTotalPss();
            }
            }catch (Exception e){
                e.printStackTrace();
            }
        return -1L;
    }
    public static String GetFullMemoryInfo(){
        JSONObject result = new JSONObject();
        try{
            ActivityManager mm = (ActivityManager)AppActivity.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // Reuses the cached pid array without filling it, so the query covers this process
            // only after GetCurrentMemory has run at least once; failures leave "{}".
            Debug.MemoryInfo[] memoryInfo = mm.getProcessMemoryInfo(_myMempid);
            if(memoryInfo!= null&&memoryInfo.length >0) {
                Debug.MemoryInfo total = memoryInfo[0];
                result.put("total_pss", total.getTotalPss());
                result.put("dalvik_pss", total.dalvikPss);
                result.put("native_pss", total.nativePss);
                result.put("other_pss", total.otherPss);
                result.put("dalvik_shared", total.dalvikSharedDirty);
                result.put("native_shared", total.nativeSharedDirty);
                result.put("dalvik_private", total.dalvikPrivateDirty);
                result.put("native_private", total.nativePrivateDirty);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result.toString();
    }
  
	/**
	 * Returns the helper's Play store check unchanged.
	 */
	public static boolean playCoreAvailable() {
		if(!PlatformHelper.getInstance().isGPStoreInstalled()){
			return false;
		}
		return true;
	}

	//针对ARC设备特殊处理
	public static boolean IsOnPC(){
		// The ARC check runs before the generic PC check; either one returning true is enough.
		if(RGCommonUtil.isARC(MelraTixHelper.getContext())){
			return true;
		}
		if(RGCommonUtil.isPC(MelraTixHelper.getContext())){
			return true;
		}
		return false;
	}

	/**
	 * Builds a new checker on every call; nothing here keeps or stops an earlier check.
	 */
	public static void startNetCheck(final String networkHosts) {
		NetEnvChecker checker = new NetEnvChecker(MelraTixHelper.getContext());
		checker.startCheckNet(networkHosts);
	}

	public static boolean GetNeedChoosePay(){
		return false;
	}

	public static boolean startUpdateService(final String url) {
		return PlatformHelper.getInstance().startUpdateService(url);
	}

	public static void GetADS(){
	}
	public static boolean CanUploadheadPic() {
		return true;
	}
	public static void RecordScreen(){
	}
	public static void RecordScreenEnd(){
	}

	public static void openInAppReview() {
		PlatformHelper.getInstance().openInAppReview();
	}
	/**
	 * Android O and later use a one-shot effect at default amplitude; older versions use the plain
	 * duration call. Any exception is printed and ignored.
	 */
	public static void doVibrate(int milliseconds){
		try{
			Vibrator vibrator = (Vibrator)MelraTixHelper.getContext().getSystemService(Context.VIBRATOR_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
				vibrator.vibrate(effect);
			} else {
				vibrator.vibrate(milliseconds);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * -1 until setMsgBoxId stores an id.
	 */
	public static int CurrentJSMsgBoxId = -1;
	public static void setMsgBoxId(int id){
		CurrentJSMsgBoxId = id;
	}
	/**
	 * Returns true as soon as the work is posted to the UI thread, before verification starts, so
	 * the value does not report the verification result.
	 */
	public static boolean openFaceVerofy(final String scide, final String orderNo, final String openApiNonce, final String openApiUserId, final String sign){
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RGSDKManager.getInstance().openFaceVerify(scide,orderNo,openApiNonce,openApiUserId,sign);
			}
		});
		return true;
	}
	/**
	 * Like openFaceVerofy, the true result only means the call was posted.
	 */
	public static boolean openOcrFaceVerify(final String orderNo,final String openApiNonce,final String openApiUserId,final String sign){
		MelraTixHelper.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RGSDKManager.getInstance().openOcrFaceVerify(orderNo,openApiNonce,openApiUserId,sign);
			}
		});
		return true;
	}
	public static void refreshStorePrices() {
		PayHelper.getInstance().refreshPrices();
	}
	public static boolean isAppCanGetPGSInfo() {
		return PlatformHelper.getInstance().isSupportGetPGSInfo();
	}
	public static void getPGSInfo(){
		PlatformHelper.getInstance().getPgsInfo();
	}
	public static void checkAgeSignal() {
		PlatformHelper.getInstance().checkAgeSignal();
	}

	public  static void sendChatCustomImage(int imageId, int size){
		RGCommonUtil.getInstance().showChatSendPicture(imageId, size);
	}
	public static void checkAgeVerify(String kycUrl){
		PlatformHelper.getInstance().checkAgeVerify(kycUrl);
	}

	public static boolean isCanUsePGSAchievement() {
		return PlatformHelper.getInstance().isSupportAchievement();
	}

	public static boolean isCanUsePGSRank() {
		return PlatformHelper.getInstance().isSupportRank();
	}

	public static void reportPgsAchievement(String achId) {
		PlatformHelper.getInstance().reportPgsAchievement(achId);
	}

	public static void reportPgsRank(String json) {
		PlatformHelper.getInstance().reportPgsRank(json);
	}

	public static boolean canUseNewConfigLoader() {
		return true;
	}

	public static boolean canUseNewPayFlow() {
        return true;
	}

	public static boolean needRealNameVerify(){
		return false;
	}

	/**
	 * Logs, returns without doing anything for a null intent, passes the intent with a package
	 * string to BrandSafetyUtils.detectAdClick, then starts it. Exceptions from startActivity,
	 * such as no activity for the URI, reach the caller.
	 */
	public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) {
            return;
        }

        BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay");

        context.startActivity(intent);
    }

	/**
	 * Same steps as the Context variant, but starts the intent from an AppActivity instance.
	 */
	public static void safedk_AppActivity_startActivity_ed3af5fcb570281f804e1e7f38f0f052(AppActivity appActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/javascript/AppActivity;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) {
            return;
        }

        BrandSafetyUtils.detectAdClick(intent, "com.chukong.cocosplay");

        appActivity.startActivity(intent);
    }

}
