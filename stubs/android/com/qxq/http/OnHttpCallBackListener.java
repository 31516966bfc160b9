// Stand-in for the com.qxq utility library (not served): the result callback of QxqHttpUtil.
package com.qxq.http;

/**
 * Receives the outcome of one QxqHttpUtil request, always on the main thread.
 */
public interface OnHttpCallBackListener {

    /** The response body of a successful (2xx) request. */
    void onComplete(String json);

    /** Why the request failed: the exception message or the HTTP status. */
    void onError(String error);
}
