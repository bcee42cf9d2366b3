package com.velvatro.kotlin.vk;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.internal.ApiCommand;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a message with a link attached to a VK wall (API method wall.post) and returns the new
 * post's id. An owner id of 0 posts to the signed-in user's own wall.
 */
public class VKWallPostCommand extends ApiCommand<Integer> {
    private final String message;
    private final String link;
    private final int ownerId;

    public VKWallPostCommand(String message, String link, int ownerId) {
        this.message = message;
        this.link = link;
        this.ownerId = ownerId;
    }

    @Override
    public Integer onExecute(VKApiManager manager) throws VKApiExecutionException {
        Map<String, String> params = new HashMap<>();
        params.put("message", message);
        params.put("attachments", link);
        if (ownerId != 0) {
            params.put("owner_id", String.valueOf(ownerId));
        }
        return manager.execute("wall.post", params).optInt("post_id");
    }
}
