/*
 * Tracks how long the observed lifecycle owner stays stopped. On the next start after more than
 * 300 seconds away, it posts an EventShowOpenAdvert on the default EventBus. onAppBackground
 * records the stop time and onAppForeground measures from it, so a start before any stop never
 * posts.
 */
package com.jk.photoAlbum.lifecycle;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bridatix.common.eventbus.event.EventShowOpenAdvert;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LifecycleChecker implements LifecycleObserver {

    /**
     * Zero means no stop has been recorded yet.
     */
    long startTime = 0;
    long endTime = 0;

    /**
     * 在前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        Log.e("LifecycleChecker", "在前台");
        endTime = System.currentTimeMillis();
        long timeDif = endTime - startTime;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeDif);

        //时间差需要大于多少秒才进行处理广告
        if (startTime != 0 && seconds > 300) {
            Log.e("LifecycleChecker", "显示开屏广告");
            EventBus.getDefault().post(new EventShowOpenAdvert());
        }
    }

    /**
     * 在后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("LifecycleChecker", "在后台");
        startTime = System.currentTimeMillis();
    }

    /**
     * 销毁
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onAppDESTROY() {
        Log.e("LifecycleChecker", "销毁了");
    }
}
