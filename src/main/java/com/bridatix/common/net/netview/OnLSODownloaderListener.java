/*
 * Download callback with a start hook and a typed success or failure.
 */
package com.bridatix.common.net.netview;

public interface OnLSODownloaderListener<T> {
    void onPrepare();

    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
