// Stand-in for the AppLovin SDK's configuration, handed over when initialisation completes.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
