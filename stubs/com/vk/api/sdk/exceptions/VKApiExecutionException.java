// Stand-in for the VK SDK's API error.
package com.vk.api.sdk.exceptions;

public class VKApiExecutionException extends Exception {
    private final int code;
    private final String apiMethod;

    public VKApiExecutionException(int code, String apiMethod, String errorMsg) {
        super(apiMethod + ": " + errorMsg);
        this.code = code;
        this.apiMethod = apiMethod;
    }

    public int getCode() {
        return code;
    }

    public String getApiMethod() {
        return apiMethod;
    }
}
