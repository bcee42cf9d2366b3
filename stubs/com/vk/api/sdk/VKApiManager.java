// Stand-in for the VK SDK's API manager: there is no VK server, so it answers wall.post itself,
// keeping each wall's posts and giving the new post's number on that wall.
package com.vk.api.sdk;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VKApiManager {
    public final Map<Integer, List<Map<String, String>>> walls = new HashMap<>();

    public synchronized JSONObject execute(String method, Map<String, String> params) throws VKApiExecutionException {
        VKAccessToken token = VK.getToken();
        if (token == null) {
            throw new VKApiExecutionException(5, method, "User authorization failed");
        }
        if (!"wall.post".equals(method)) {
            throw new VKApiExecutionException(3, method, "Unknown method passed");
        }
        String owner = params.get("owner_id");
        List<Map<String, String>> wall = walls.computeIfAbsent(owner != null ? Integer.parseInt(owner) : token.getUserId(), k -> new ArrayList<>());
        wall.add(new HashMap<>(params));
        return new JSONObject(Collections.singletonMap("post_id", wall.size()));
    }
}
