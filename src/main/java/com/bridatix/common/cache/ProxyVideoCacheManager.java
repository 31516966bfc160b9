/*
 * Hands out one proxy cache server for the whole process: the first getProxy call builds it with
 * the given context and a size cap, and later calls return that same instance and ignore their
 * context.
 */
package com.bridatix.common.cache;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/**
 * <p>
 * 缓存工具
 */
public class ProxyVideoCacheManager {

    private static HttpProxyCacheServer sharedProxy;

    private ProxyVideoCacheManager() {

    }

    public static HttpProxyCacheServer getProxy(Context context) {
        if (sharedProxy == null) {
            sharedProxy = newProxy(context);
        }
        return sharedProxy;
    }

    private static HttpProxyCacheServer newProxy(Context context) {
        return new HttpProxyCacheServer.Builder(context)
                .maxCacheSize(1024 * 1024 * 1024 / 2)       // 512 MB for cache
                .build();
    }
}
