/*
 * Builds and posts notifications on one channel. From Android 8 it uses the platform
 * Notification.Builder, and below that NotificationCompat.Builder. The constructor registers the
 * channel on Android 8 and later, so on those versions it must run before anything is posted. The
 * chainable setters only store options in fields. The builder helpers read those fields each time
 * a notification is built, and the stored flags are OR-ed into the result afterwards, so one
 * instance reuses its options on every later build until they are changed. Priority is read only
 * on the compat path and the vibration pattern only on the platform path.
 */
package com.bridatix.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

/**
 * It extends ContextWrapper so that getSystemService, getResources and getApplicationContext
 * resolve against the Context passed to the constructor.
 */
public class NotificationUtils extends ContextWrapper {
    /**
     * Both builders pass this id on Android 8 and later. There a notification is shown only if a
     * channel with this id has been registered, which the constructor does.
     */
    public static final String  CHANNEL_ID   = "photoAlbum";
    private static final String CHANNEL_NAME = "百变相册";

    private NotificationManager mManager;

    //悬挂式 Notification，是否为正在进行中
    private boolean ongoing          = false;
    //通知栏布局
    private RemoteViews remoteViews    = null;
    //默认通知的点击行为
    private PendingIntent intent           = null;
    //通知到来时，显示在状态栏上
    private String  ticker           = "";
    //设置优先级
    private int     priority         = Notification.PRIORITY_HIGH;
    //设置相同的ID只提示一次
    private boolean onlyAlertOnce    = false;
    //通知产生时的时间
    private long    when             = 0;
    //设置通知铃声
    private Uri     sound            = null;
    /**
     * A value of 0 means unset. Any non-zero mask replaces the DEFAULT_* mask that each builder
     * would otherwise apply.
     */
    private int     defaults         = 0;
    /**
     * Only getChannelNotification reads this, so it has no effect on the compat path.
     */
    private long[]  pattern          = null;
    /**
     * It stays null until setFlags is called. The bits are OR-ed into Notification.flags after the
     * build, so they can only add bits, never clear them.
     */
    private int[]   flags;

    public NotificationUtils(Context base) {
        super(base);
        // Channels exist only from Android 8, so on older versions nothing is registered and the
        // compat builder is used instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Creating a channel whose id already exists does not change its importance, lights,
        // vibration or sound. Those keep the values from the first registration, so edits here
        // reach only fresh installs.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true); //收到通知时是否闪灯
        channel.setLightColor(Color.RED); //闪灯颜色
        channel.enableVibration(true); //收到通知时是否震动
        channel.setBypassDnd(true); //设置是否应绕过“请勿打扰”模式
        channel.setShowBadge(true); //设置是否显示角标
        channel.setVibrationPattern(new long[]{100, 100, 200});
        channel.getGroup();
        channel.canBypassDnd(); //可否绕过，请勿打扰模式
        channel.canShowBadge();//桌面launcher的消息角标
        channel.getAudioAttributes(); //获取系统通知音效
        // A null sound makes the channel silent. On Android 8 and later the channel's settings,
        // not the builder's sound, decide what plays.
        channel.setSound(null,null);
        channel.shouldShowLights(); //是否会闪光
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getManager().createNotificationChannel(channel);
    }

    /**
     * The manager is fetched on first use and cached. Every send and clear goes through here.
     */
    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * cancelAll removes every notification this app has posted, including ones posted with other
     * ids or by other code.
     */
    public void clearNotification() {
        getManager().cancelAll();
    }

    /**
     * It builds without posting, leaving the id and the moment of posting to the caller. The steps
     * are the same as in sendNotification.
     */
    public Notification getNotification(String title, String content, int icon) {
        Notification n;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notification = getChannelNotification(title, content, icon);
            n = notification.build();
        } else {
            NotificationCompat.Builder notification = getNotificationCompat(title, content, icon);

            n = notification.build();
        }
        // Example: after setFlags(Notification.FLAG_NO_CLEAR, Notification.FLAG_INSISTENT), both
        // bits are added on top of the flags the builder set, such as FLAG_ONGOING_EVENT when
        // ongoing is true.
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                n.flags |= flags[i];
            }
        }
        return n;
    }

    /**
     * Posting again with the same id replaces the notification already shown under that id.
     */
    public void sendNotification(int id, String title, String content, int icon) {
        Notification n;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder notification = getChannelNotification(title, content, icon);
            n = notification.build();
        } else {
            NotificationCompat.Builder notification = getNotificationCompat(title, content, icon);
            n = notification.build();
        }
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                n.flags |= flags[i];
            }
        }
        getManager().notify(id, n);
    }

    /**
     * This always uses the compat builder, even on Android 8 and later. There the builder still
     * carries CHANNEL_ID.
     */
    public void sendNotificationCompat(int id, String title, String content, int icon) {
        NotificationCompat.Builder notification = getNotificationCompat(title, content, icon);
        Notification              n        = notification.build();
        if (flags != null && flags.length > 0) {
            for (int i = 0; i < flags.length; i++) {
                n.flags |= flags[i];
            }
        }
        getManager().notify(id, n);
    }

    private NotificationCompat.Builder getNotificationCompat(String title, String content, int icon) {
        NotificationCompat.Builder notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            // The channel-less constructor serves versions without channels. The PRIORITY_DEFAULT
            // set below is replaced by the field's priority a few steps later.
            notification = new NotificationCompat.Builder(getApplicationContext());
            notification.setPriority(Notification.PRIORITY_DEFAULT);
        }
        notification.setContentTitle(title);
        notification.setContentText(content);
        notification.setSmallIcon(icon);
        //设置通知栏左侧图标
        notification.setLargeIcon(BitmapFactory.decodeResource(getResources(), icon));
        // This is PRIORITY_HIGH unless setPriority changed it. On versions before Android 8 this
        // value decides heads-up display.
        notification.setPriority(priority);
        //这个参数是设置通知在锁屏上的显示的内容。VISIBILITY_PUBLIC表示显示所有内容，VISIBILITY_SECRET表示不显示，VISIBILITY_PRIVATE表示显示通知图标和通知app名称等，具体内容不显示
        notification.setVisibility(Notification.VISIBILITY_PUBLIC);
        notification.setOnlyAlertOnce(onlyAlertOnce);
        notification.setOngoing(ongoing);
        //Notification.DEFAULT_ALL：铃声、闪光、震动均使用默认值
        //Notification.DEFAULT_LIGHTS：使用默认闪光
        //Notification.DEFAULT_SOUND：使用默认铃声
        //Notification.DEFAULT_VIBRATE：使用默认震动
        notification.setDefaults(Notification.DEFAULT_ALL);
        if (remoteViews != null) {
            notification.setContent(remoteViews);
        }
        if (intent != null) {
            notification.setContentIntent(intent);
        }
        if (ticker != null && ticker.length() > 0) {
            notification.setTicker(ticker);
        }
        // A value of 0 means "not set", so the builder keeps its own timestamp.
        if (when != 0) {
            notification.setWhen(when);
        }
        if (sound != null) {
            notification.setSound(sound);
            // The default-sound bit would play the default sound in its place.
            notification.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_SOUND);
        }
        // This step runs after the sound step, so a non-zero defaults replaces the whole mask. For
        // example, a custom sound plus defaults = DEFAULT_ALL puts the default-sound bit back.
        if (defaults != 0) {
            notification.setDefaults(defaults);
        }
        // Tapping does not dismiss the notification. It stays until it is cancelled by id or by
        // clearNotification, or until the user swipes it away (only if it is not ongoing).
        notification.setAutoCancel(false);
        return notification;
    }

    /**
     * Priority is fixed at PRIORITY_HIGH here, and the priority field is not read. setNumber(1)
     * gives the launcher badge a count of one.
     */
    private Notification.Builder getChannelNotification(String title, String content, int icon) {
        Notification.Builder notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), icon))    //设置通知栏左侧图标
                .setOngoing(ongoing)
                .setPriority(Notification.PRIORITY_HIGH)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setNumber(1)
                //Notification.DEFAULT_ALL：铃声、闪光、震动均使用默认值
                //Notification.DEFAULT_LIGHTS：使用默认闪光
                //Notification.DEFAULT_SOUND：使用默认铃声
                //Notification.DEFAULT_VIBRATE：使用默认震动
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(false)
                ;
        // Optional values are applied only when set: a non-null RemoteViews or intent, a non-empty
        // ticker, a non-zero when, a non-null sound or pattern, and a non-zero defaults.
        if (remoteViews != null) {
            notification.setContent(remoteViews);
        }
        if (intent != null) {
            notification.setContentIntent(intent);
        }
        if (ticker != null && ticker.length() > 0) {
            notification.setTicker(ticker);
        }
        if (when != 0) {
            notification.setWhen(when);
        }
        if (sound != null) {
            notification.setSound(sound);
        }
        // This runs after the chained setDefaults(DEFAULT_ALL), so a non-zero mask stored by
        // setDefaults wins.
        if (defaults != 0) {
            notification.setDefaults(defaults);
        }
        if (pattern != null) {
            notification.setVibrate(pattern);
        }
        return notification;
    }

    /**
     * Each setter only stores its value and returns this for chaining. The value takes effect on
     * the next build and remains for every build after it.
     */
    public NotificationUtils setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationUtils setContent(RemoteViews remoteViews) {
        this.remoteViews = remoteViews;
        return this;
    }

    public NotificationUtils setContentIntent(PendingIntent intent) {
        this.intent = intent;
        return this;
    }

    public NotificationUtils setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationUtils setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationUtils setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationUtils setWhen(long when) {
        this.when = when;
        return this;
    }

    /**
     * Only the compat builder clears the default-sound bit when a sound is set. The platform
     * builder keeps DEFAULT_ALL.
     */
    public NotificationUtils setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationUtils setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public NotificationUtils setVibrate(long[] pattern) {
        this.pattern = pattern;
        return this;
    }

    /**
     * This replaces the earlier flag list rather than adding to it. setFlags() with no arguments
     * stores an empty array, which adds nothing.
     */
    public NotificationUtils setFlags(int... flags) {
        this.flags = flags;
        return this;
    }
}
