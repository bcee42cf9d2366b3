// Stand-in for the Facebook SDK's Profile: the signed-in user's profile; a change is told to the
// started ProfileTrackers.
package com.facebook;

public final class Profile {
    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        ProfileTracker.notifyChange(old, profile);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
