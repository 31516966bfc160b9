package com.bridatix.common.cache;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Caches the videos of the pages near the one on screen through the video cache proxy, so that
 * the player can play them from the local copy. While the pager is moving, new caching waits;
 * when it settles, the pages lying ahead in the scroll direction are cached.
 */
public class PreloadManager {

    private static PreloadManager sPreloadManager;

    private final HttpProxyCacheServer mProxy;
    /** url -> page position of the tasks not removed yet */
    private final Map<String, Integer> mTasks = new LinkedHashMap<>();
    private boolean mPaused = false;

    private PreloadManager(Context context) {
        mProxy = ProxyVideoCacheManager.getProxy(context.getApplicationContext());
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sPreloadManager == null) {
            sPreloadManager = new PreloadManager(context);
        }
        return sPreloadManager;
    }

    /**
     * Caches url, the video of the page at position, now or, while paused, once resumed.
     */
    public synchronized void addPreloadTask(String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mTasks.put(url, position);
        if (!mPaused) {
            start(url);
        }
    }

    public synchronized void removePreloadTask(String url) {
        mTasks.remove(url);
    }

    public synchronized void removeAllPreloadTask() {
        mTasks.clear();
    }

    /**
     * The pager started moving away from position: start no more caching until resumePreload.
     */
    public synchronized void pausePreload(int position, boolean isReverseScroll) {
        mPaused = true;
    }

    /**
     * The pager settled on position: cache the pages after it, or before it when scrolling
     * back.
     */
    public synchronized void resumePreload(int position, boolean isReverseScroll) {
        mPaused = false;
        for (Map.Entry<String, Integer> task : mTasks.entrySet()) {
            boolean ahead = isReverseScroll ? task.getValue() < position : task.getValue() > position;
            if (ahead) {
                start(task.getKey());
            }
        }
    }

    private void start(String url) {
        if (!mProxy.isCached(url)) {
            // asking for the proxy url starts caching it in the background (once per url)
            mProxy.getProxyUrl(url);
        }
    }

    /**
     * What the player should open for url: the local copy once it is cached, else url itself.
     */
    public synchronized String getPlayUrl(String url) {
        if (mProxy.isCached(url)) {
            return mProxy.getProxyUrl(url);
        }
        return url;
    }
}
