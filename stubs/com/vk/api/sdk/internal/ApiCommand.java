// Stand-in for the VK SDK's API command: a command runs its API calls through the manager.
package com.vk.api.sdk.internal;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.exceptions.VKApiExecutionException;

public abstract class ApiCommand<Response> {
    public abstract Response onExecute(VKApiManager manager) throws VKApiExecutionException;
}
