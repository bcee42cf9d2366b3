// Stand-in for Play Games Services' achievements: steps only grow, unlocks are kept.
package com.google.android.gms.games;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AchievementsClient {
    public final Map<String, Integer> steps = new ConcurrentHashMap<>();
    public final Set<String> unlocked = ConcurrentHashMap.newKeySet();

    AchievementsClient() {
    }

    public void setSteps(String id, int numSteps) {
        steps.merge(id, numSteps, Math::max);
    }

    public void unlock(String id) {
        unlocked.add(id);
    }
}
