package com.bridatix.common.callback;

/**
 * Callback of an asset or template load: onPrepare when it starts, then onLoadComplete or
 * onLoadFail.
 */
public interface OnLoadAssetListener<T> {
    void onPrepare();

    void onLoadComplete(T t);

    void onLoadFail(Throwable throwable);
}
