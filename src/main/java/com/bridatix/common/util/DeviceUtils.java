/*
 * Helpers for the device brand and for this app's notification state and settings screen.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

public class DeviceUtils {

    /** Opens this app's notification settings (the app details page before Android 8). */
    public static void openNotificationSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        // Needed when context is not an activity, since starting an activity from another context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getDeviceBrand() {
        // A null brand is returned as "", so callers never get null.
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    public static boolean isNotificationEnabled(Context context) {
        // NotificationManagerCompat reports whether the user allows notifications for this app.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
