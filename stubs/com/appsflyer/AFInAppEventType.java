// Stand-in for the AppsFlyer SDK's event names.
package com.appsflyer;

public final class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";
    public static final String TUTORIAL_COMPLETION = "af_tutorial_completion";
}
