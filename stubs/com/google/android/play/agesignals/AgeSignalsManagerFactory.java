// Stand-in for Play Age Signals' AgeSignalsManagerFactory (an AAR on Google's repository).
package com.google.android.play.agesignals;

import android.content.Context;

public class AgeSignalsManagerFactory {
    public static AgeSignalsManager create(Context context) {
        return new AgeSignalsManager(context);
    }
}
