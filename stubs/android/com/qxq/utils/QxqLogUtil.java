// Stand-in for the com.qxq utility library (not served): debug logging through android.util.Log.
package com.qxq.utils;

import android.util.Log;

public class QxqLogUtil {

    private static final String TAG = "QxqLog";
    private static boolean enabled;

    /** Logging is on only after init(true). */
    public static void init(boolean isDebug) {
        enabled = isDebug;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
