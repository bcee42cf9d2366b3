/*
 * Static analytics hooks for init, resume, pause and events: init and event calls only write to
 * the log, and resume and pause do nothing.
 */
package com.velvatro.helper;

import android.util.Log;

import java.util.Map;

public class UMengHelper {

    public static final String Tag = "UMengHelper";
    private static String kAppKey = "YOUR_UMENG_APP_KEY";
    private static String kChannel = "global_googleplay";
    private static String kPushSecret ="";


    public static void do_umengInit(){

        Log.d(Tag,"do_UMengInit");

    }

    public static void do_umengOnResume(){

    }

    public static void do_umengOnPause(){

    }

    public static void do_umengMobEvent(String eventId, Map<String,Object> params){

       // Throws if params is null, because toString is called on it directly.
       Log.d(Tag,"do_umentMobEvent :id" + "   "  +  eventId + "     params: " + " " + params.toString());


    }


}
