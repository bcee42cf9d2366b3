// Stand-in for Twitter Kit's session: the signed-in user and the token. The e-mail the user
// shared at sign-in is kept too, for the account service to answer with.
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;
    final String email;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName, String email) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
