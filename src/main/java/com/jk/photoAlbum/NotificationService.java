/*
 * A service that builds a notification when it is created and, on Android O and later, runs in the
 * foreground with that notification under a fixed id. It also listens for screen state changes
 * and, on devices of one specific brand, builds the notification again whenever the screen turns
 * off. It cannot be bound to.
 */
package com.jk.photoAlbum;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.jk.photoAlbum.notification.NotificationUtil;
import com.jk.photoAlbum.notification.ScreenReceiverUtil;
import com.bridatix.common.util.DeviceUtils;

public class NotificationService extends Service {

    private ScreenReceiverUtil screenReceiverUtil;

    /**
     * Id of the foreground notification; Android requires it to be non-zero for startForeground.
     */
    private final int SERVICE_ID = 12103;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ForegroundServiceNew", "开启ForegroundService");
        //创建通知
        final Notification notification = NotificationUtil.getInstance(this).createNotification();
        // startForeground is only called on API 26 and later; on older versions the service runs
        // without a foreground notification attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(SERVICE_ID, notification);//设置为前台服务
        }
        screenReceiverUtil = new ScreenReceiverUtil(getApplicationContext());
        screenReceiverUtil.setScreenReceiverListener(new ScreenReceiverUtil.SreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {

                // The brand string is lowercased first, so the comparison ignores case.
                if (DeviceUtils.getDeviceBrand().toLowerCase().equals("oppo"))
                    NotificationUtil.getInstance(getApplicationContext()).createNotification();
            }

            @Override
            public void onUserPresent() {

            }

        });

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ForegroundServiceNew", "onStartCommand");
        // Returns the base Service's default restart mode.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ForegroundServiceNew", "销毁ForegroundService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is only started.
        return null;
    }

}
