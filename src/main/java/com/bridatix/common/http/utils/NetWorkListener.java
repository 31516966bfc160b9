/*
 * Callback for a request: a success result, a failure result, or a network error.
 */
package com.bridatix.common.http.utils;

public interface NetWorkListener<T>{
        void onSucc(T result);
        void onFail(T result);
        void onNetError(Throwable result);
    }
