package com.bridatix.common.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String KEY_HOT_RECOMMEND_DAY = "hotRecommendDay";

    /** Microseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String generateTime(long us) {
        return clock(us / 1000000);
    }

    /** Milliseconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String msToSecond(int ms) {
        return clock(ms / 1000);
    }

    /** Today as "yyyy-MM-dd": the day stamp of the once-a-day prompts. */
    public static String formatCurrentTime() {
        return formatTimeYMD(System.currentTimeMillis());
    }

    /** The hot-recommend dialog shows at most once a day: not yet on the day saved last. */
    public static boolean isShowHotRecommendDialog(Context context) {
        return !formatCurrentTime().equals(SharedPreferencesUtil.getString(context, KEY_HOT_RECOMMEND_DAY, ""));
    }

    public static void saveNowDayTime(Context context) {
        SharedPreferencesUtil.setString(context, KEY_HOT_RECOMMEND_DAY, formatCurrentTime());
    }

    public static String formatTimeYMD(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ms));
    }

    private static String clock(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
