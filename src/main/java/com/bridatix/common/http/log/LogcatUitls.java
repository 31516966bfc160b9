package com.bridatix.common.http.log;

import android.util.Log;

/**
 * Logs a JSON string in pieces that fit logcat's line limit.
 */
public class LogcatUitls {

    private static final int MAX_LENGTH = 3000;

    public static void printJson(String tag, String json) {
        if (json == null) {
            Log.d(tag, "null");
            return;
        }
        for (int i = 0; i < json.length(); i += MAX_LENGTH) {
            Log.d(tag, json.substring(i, Math.min(json.length(), i + MAX_LENGTH)));
        }
    }
}
