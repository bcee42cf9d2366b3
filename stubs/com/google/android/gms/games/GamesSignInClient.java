// Stand-in for Play Games Services' sign-in client: signed in while the device has a Google
// account; the server auth code is made from the server client id and the player.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    private final Activity activity;

    GamesSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthenticationResult> isAuthenticated() {
        Task<AuthenticationResult> task = new Task<>();
        task.setResult(new AuthenticationResult(PlayGames.currentPlayer(activity) != null));
        return task;
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Task<String> task = new Task<>();
        Player player = PlayGames.currentPlayer(activity);
        if (player == null) {
            task.setException(new IllegalStateException("not signed in to Play Games"));
        } else {
            task.setResult("pgs-code-" + serverClientId + "-" + player.getPlayerId());
        }
        return task;
    }
}
