// Stand-in for the Facebook SDK's ProfileTracker: once started, it hears of each change of the
// current profile.
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> started = new CopyOnWriteArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        started.add(this);
    }

    public void stopTracking() {
        started.remove(this);
    }

    static void notifyChange(Profile oldProfile, Profile currentProfile) {
        for (ProfileTracker tracker : started) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
