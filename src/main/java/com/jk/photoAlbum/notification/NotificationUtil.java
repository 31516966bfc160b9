/*
 * Builds and posts a persistent notification whose custom layout holds four shortcut buttons, each
 * opening MainActivity with a different "index" extra. A single shared instance, created from the
 * first context passed to getInstance, keeps the lazily created NotificationManagerCompat across
 * calls. createNotification registers the channel on Android 8.0 and later, posts the notification
 * under a fixed id and returns it, so a caller can also hand the same object to a foreground
 * service.
 */
package com.jk.photoAlbum.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jk.photoAlbum.MainActivity;
import com.jk.photoAlbum.R;
import com.bridatix.common.util.PosterPictureKit;

public class NotificationUtil {
    /**
     * Fixed id passed to notify, so posting again replaces the shown notification instead of
     * adding a second one.
     */
    private final int SERVICE_ID =12103;
    public final String CHANNEL_ID = "photoAlbum";
    private final String CHANNEL_NAME = "百变相册";
    private static NotificationUtil notificationUtil;
    private Context mContext;
    private NotificationManagerCompat notificationManager;
    private ScreenReceiverUtil screenReceiverUtil;

    private NotificationUtil(Context context) {
        mContext = context;
    }

    /**
     * The lock is taken on the PosterPictureKit class object, so the null check and construction
     * happen only once; a context passed after the first call is ignored.
     */
    public static NotificationUtil getInstance(Context context) {
        synchronized (PosterPictureKit.class) {
            if (notificationUtil == null) {
                notificationUtil = new NotificationUtil(context);
            }
            return notificationUtil;
        }
    }

    public Notification createNotification() {
        //设置通知栏常驻布局
        RemoteViews mStringRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.remote_notification_layout);
        //制作视频
        Intent intentShareImage = new Intent(mContext, MainActivity.class);
        intentShareImage.putExtra("index", 0);
        // PendingIntents that differ only in their extras count as the same intent, so each button
        // uses its own request code (0, -1, 2, 3); with a shared code FLAG_UPDATE_CURRENT would
        // overwrite the extras and every button would carry the last index.
        PendingIntent pendingIntentShareImage = PendingIntent.getActivity(mContext, 0, intentShareImage, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mStringRemoteViews.setOnClickPendingIntent(R.id.tv_make_video, pendingIntentShareImage);

        //抠图
        Intent intentShareVideo = new Intent(mContext, MainActivity.class);
        intentShareVideo.putExtra("index", -1);
        PendingIntent pendingIntentShareVideo = PendingIntent.getActivity(mContext, -1, intentShareVideo, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mStringRemoteViews.setOnClickPendingIntent(R.id.tv_matting, pendingIntentShareVideo);
        //换背景
        Intent intentShareAI = new Intent(mContext, MainActivity.class);
        intentShareAI.putExtra("index", 1);
        PendingIntent pendingIntentShareAI = PendingIntent.getActivity(mContext, 2, intentShareAI, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mStringRemoteViews.setOnClickPendingIntent(R.id.tv_change_bg, pendingIntentShareAI);

        Intent intentSquaredGraphics = new Intent(mContext, MainActivity.class);
        intentSquaredGraphics.putExtra("index", 2);
        PendingIntent pendingIntentSquaredGraphics = PendingIntent.getActivity(mContext, 3, intentSquaredGraphics, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mStringRemoteViews.setOnClickPendingIntent(R.id.tv_special,
                pendingIntentSquaredGraphics);


        // 设置通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
        // Because every call re-posts under the same id, setOnlyAlertOnce keeps repeat calls from
        // sounding or vibrating again, while ongoing plus no auto-cancel keeps the entry after a
        // tap.
        builder.setSmallIcon(R.mipmap.icon_app) //app icon
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)//为了兼容低版本
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC) //锁屏时也要显示通知
                .setContent(mStringRemoteViews)
                .setTicker("百变相册")
                .setAutoCancel(false)
                .setOnlyAlertOnce(true) //只提醒一次
                .setOngoing(true);   //设置通知是否可取消
        //版本适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later a notification posted to a channel that does not exist is
            // not shown, so the channel is registered before notify below.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManagerCompat.IMPORTANCE_HIGH);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(mContext);
            }
            notificationManager.createNotificationChannel(channel);
        }
        // Covers devices below Android 8.0, where the branch above never creates the manager.
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(mContext);
        }
        Notification notification = builder.build();
        builder.setPublicVersion(notification);
        // Uses the same RemoteViews for the expanded view, so the shortcut buttons also appear
        // when the notification is expanded.
        notification.bigContentView=mStringRemoteViews;
        notificationManager.notify(SERVICE_ID,notification);
        return notification;
    }
}
