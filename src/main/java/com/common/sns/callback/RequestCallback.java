package com.common.sns.callback;

/**
 * Result of an HttpClient request, delivered on the main thread: onSuccess gets the response body
 * (a String), onFail the error message.
 */
public interface RequestCallback {
    void onSuccess(Object data);

    /**
     * error is a String message, e.g. "HTTP 500" for a non-2xx reply.
     */
    void onFail(Object error);
}
