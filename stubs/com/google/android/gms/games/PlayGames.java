// Stand-in for Play Games Services v2: the player is the first Google account on the device
// (AccountManager, type "com.google"); with none, the player is not signed in. Achievements and
// leaderboards are kept for the process.
package com.google.android.gms.games;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

public class PlayGames {
    private static final AchievementsClient achievements = new AchievementsClient();
    private static final LeaderboardsClient leaderboards = new LeaderboardsClient();

    static Player currentPlayer(Activity activity) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        return accounts.length == 0 ? null : new Player(accounts[0].name, accounts[0].name.split("@")[0]);
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return achievements;
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return leaderboards;
    }
}
