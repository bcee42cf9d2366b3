// Stand-in for the AppLovin SDK's event service: no AppLovin server, so tracked events are kept in
// `events` (name and parameters) and printed.
package com.applovin.sdk;

import android.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLovinEventService {
    public final List<Pair<String, Map<String, String>>> events = new CopyOnWriteArrayList<>();

    public void trackEvent(String eventName, Map<String, String> parameters) {
        events.add(Pair.create(eventName, parameters));
        System.out.println("AppLovin event: " + eventName + " " + parameters);
    }
}
