/*
 * Fixed distribution channel identifiers and a store page address for other code to read, with APK
 * download switched off.
 */
package com.velvatro.helper;

public class ChannelHelper {
    public static final String CHANNEL_NAME = "googleplay";
    public static final String CHANNEL_ID = "global_googleplay";
    public static final String CHANNEL_PAY = "googleplay";
    public static String DownloadUrl = "https://play.google.com/store/apps/details?id=com.topwar.gp";
    public static boolean CanDownloadAPK = false;
}
