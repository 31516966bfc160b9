/*
 * Every getter and setter opens the same private preferences file by name; reads fall back to the
 * caller's default when the key is missing.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, all in one SharedPreferences file. */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "photo_album_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
