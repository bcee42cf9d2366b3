// Stand-in for Twitter Kit's user model.
package com.twitter.sdk.android.core.models;

/**
 * Keeps only the id string, e-mail and name.
 */
public class User {
    public final String idStr;
    public final String email;
    public final String name;

    public User(String idStr, String email, String name) {
        this.idStr = idStr;
        this.email = email;
        this.name = name;
    }
}
