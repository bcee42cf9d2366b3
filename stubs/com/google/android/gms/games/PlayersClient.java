// Stand-in for Play Games Services' players client.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Offers only getCurrentPlayer, answered at once, while the SDK's client has more calls.
 */
public class PlayersClient {
    private final Activity activity;

    PlayersClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Player> getCurrentPlayer() {
        Task<Player> task = new Task<>();
        Player player = PlayGames.currentPlayer(activity);
        if (player == null) {
            task.setException(new IllegalStateException("not signed in to Play Games"));
        } else {
            task.setResult(player);
        }
        return task;
    }
}
