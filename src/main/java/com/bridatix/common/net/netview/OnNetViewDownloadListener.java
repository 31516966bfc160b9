/*
 * Download result callback: a typed result on success, nothing on failure.
 */
package com.bridatix.common.net.netview;

public interface OnNetViewDownloadListener<T> {
    void onSuccess(T result);

    void onFailure();
}
