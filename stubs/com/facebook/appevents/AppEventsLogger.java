// Stand-in for Facebook's AppEventsLogger: no Facebook server here, so an activation is only kept.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static volatile Application activatedApp;

    public static void activateApp(Application application) {
        activatedApp = application;
    }
}
