// Stand-in for the VK SDK's access token.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;
    private final String accessToken;

    /**
     * Takes the id and token directly; the VK SDK builds its token from a map of sign-in
     * parameters.
     */
    public VKAccessToken(int userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
