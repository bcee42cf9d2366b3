package net.garrimex.common;

/**
 * App-wide values of the customer-service component, set by GarriMexManager.
 */
public class AppConstants {
    public static final String EVALUATION_SP_KEY = "garrimex_evaluation_pending";
    public static final int FEEDBACK_MAX_LENGTH = 200;

    public static String appKey;
    public static String appId;
    /** Language code of the component's texts; null follows the device. */
    public static String language;
    public static String noe;
}
