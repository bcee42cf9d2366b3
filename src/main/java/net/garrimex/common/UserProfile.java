package net.garrimex.common;

/**
 * The current user, set by GarriMexManager.showElva.
 */
public class UserProfile {
    public static String userId;
    public static String userKey;
    public static String username;
    public static String nickname;
    public static String avatarUrl;
    public static String authToken;
}
