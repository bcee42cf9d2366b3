// Stand-in for Facebook Gaming Services' GamingPayload: the payload a game link carried into the
// launching intent (extra "payload").
package com.facebook.gamingservices;

import android.content.Intent;

public class GamingPayload {
    private static String payload;

    public static synchronized void loadPayloadFromIntent(Intent intent) {
        payload = intent == null ? null : intent.getStringExtra("payload");
    }

    public static synchronized String getPayload() {
        return payload;
    }
}
