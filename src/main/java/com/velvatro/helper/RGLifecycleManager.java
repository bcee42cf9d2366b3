/*
 * Relays lifecycle callbacks to RGSDKManager and, for some of them, to AdHelper, PayHelper,
 * RGCommonUtil and PermissionSupervisor. Most relays catch any Exception and log it, so a failure
 * does not reach the caller. rg_onReadyToLogin, rg_onEnterGame, rg_onActivityResult and
 * rg_onRequestPermissionsResult do not catch, and the three empty methods do nothing.
 */
package com.velvatro.helper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.velvatro.sdkManager.RGSDKManager;
import com.util.RGCommonUtil;
import com.util.permission.PermissionSupervisor;

public class RGLifecycleManager {

    private static final String TAG = RGLifecycleManager.class.getName();

    public static void rg_onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "rg_onCreate call");
        // Both calls share one try block, so if RGSDKManager throws, AdHelper.rg_onCreateGame is
        // skipped.
        try {
            RGSDKManager.rg_onCreate(savedInstanceState);
            AdHelper.rg_onCreateGame(savedInstanceState);
        } catch (Exception e) {
            Log.e(TAG, "rg_onCreate  errorMsg: " + e);
        }
    }

    public static void rg_onStart() {
        try {
            RGSDKManager.rg_onStart();
        } catch (Exception e) {
            Log.e(TAG, "rg_onStart  errorMsg: " + e);
        }
    }

    public static void rg_onReadyToLogin(boolean is_after_update) {
        // Not wrapped in a try block, so an exception from AdHelper reaches the caller.
        AdHelper.rg_onReadyToLogin(is_after_update);
    }

    public static void rg_onResume() {
        try {
            RGSDKManager.rg_onResume();
        } catch (Exception e) {
            Log.e(TAG, "rg_onResume  errorMsg: " + e);
        }
    }


    public static void rg_onRestoreInstanceState(Bundle savedInstanceState) {

    }


    public static void rg_onPause() {
        try {
            RGSDKManager.rg_onPause();
        } catch (Exception e) {
            Log.e(TAG, "rg_onPause  errorMsg: " + e);
        }
    }


    public static void rg_onStop() {
        try {
            RGSDKManager.rg_onStop();
        } catch (Exception e) {
            Log.e(TAG, "rg_onStop  errorMsg: " + e);
        }
    }


    public static void rg_onDestroy() {
        try {
            RGSDKManager.rg_onDestroy();
        } catch (Exception e) {
            Log.e(TAG, "rg_onDestroy  errorMsg: " + e);
        }
    }


    /**
     * GarriMexManager is initialised only after the SDK and ads have entered the game. Exceptions
     * are not caught.
     */
    public static void rg_onEnterGame(){
        RGSDKManager.rg_onEnterGame();
        AdHelper.rg_onEnterGame();
        GarriMexManager.getInstance().init();

    }
    public static void rg_onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs in order: SDK, then payment, then photo handling. An exception in one of them skips
        // the later ones and reaches the caller.
        RGSDKManager.rg_onActivityResult(requestCode, resultCode, data);
        PayHelper.rg_onActivityResult(requestCode, resultCode, data);
        RGCommonUtil.getInstance().onPhotoActivityResult(requestCode, resultCode, data);
    }
    public static void rg_onNewIntent(Intent intent) {
        try {

            RGSDKManager.rg_onNewIntent(intent);
        }catch (Exception e) {
            Log.e(TAG, "rg_onNewIntent  errorMsg: " + e);
        }
    }

    public static void rg_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The SDK receives the permission result before PermissionSupervisor does. Nothing is
        // caught here.
        RGSDKManager.rg_onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionSupervisor.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public static void rg_onSaveInstanceState(Bundle outState) {
    }

    public static void rg_onConfigurationChanged(Configuration newConfig) {
        try {
            RGSDKManager.rg_onConfigurationChanged(newConfig);
        } catch (Exception e) {
            Log.e(TAG, "rg_onConfigurationChanged  errorMsg: " + e);
        }
    }


    public static void rg_onBackPressed() {
    }

}
