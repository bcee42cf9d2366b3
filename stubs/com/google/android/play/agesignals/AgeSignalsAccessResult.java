// Stand-in for Play Age Signals' AgeSignalsAccessResult: whether the user shares age signals.
package com.google.android.play.agesignals;

public class AgeSignalsAccessResult {
    private final Integer status;

    AgeSignalsAccessResult(Integer status) {
        this.status = status;
    }

    public Integer ageSignalsStatus() {
        return status;
    }
}
