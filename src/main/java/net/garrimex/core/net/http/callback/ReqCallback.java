package net.garrimex.core.net.http.callback;

/**
 * Answer of an asynchronous request; it may arrive on a background thread.
 */
public interface ReqCallback<T> {
    /** httpCode is the HTTP status, or -1 when no answer came (I/O error, bad URL). */
    void onAsyncFailure(String errCode, int httpCode, String errMsg);

    void onAsyncReqSuccess(T result);
}
