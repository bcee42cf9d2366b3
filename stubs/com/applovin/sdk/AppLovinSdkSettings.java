// Stand-in for the AppLovin SDK's settings: the user identifier.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private volatile String userIdentifier;

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }
}
