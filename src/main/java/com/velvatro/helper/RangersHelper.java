/*
 * Static entry points for resume, pause, register, purchase and initialization events; every
 * method body is empty, so each call returns immediately without side effects.
 */
package com.velvatro.helper;

public class RangersHelper {
    private static final int toutiaoSDKAppid = 0;
    public static void do_toutiaoOnResume() {

    }

    public static void do_toutiaoOnPause() {

    }

    public static void do_toutiaoOnRegister(final String eventCode) {

    }
    public static void rg_reaagent_Purchase(String purchaseid, String product_name,
                                            String product_category, String amount, String currency_type,String channel_id) {

    }
    public static void do_appLogInit(){

    }

}
