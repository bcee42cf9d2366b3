// Stand-in for Play Games Services' leaderboards: each board keeps the player's best score.
package com.google.android.gms.games;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    public final Map<String, Long> bestScores = new ConcurrentHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        bestScores.merge(leaderboardId, score, Math::max);
    }
}
