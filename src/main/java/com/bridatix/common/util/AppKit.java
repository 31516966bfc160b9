/*
 * Small lookups on the app's own package: manifest meta-data and versionName, plus a plain-text
 * copy to the system clipboard.
 */
package com.bridatix.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bridatix.common.BaseApplication;

public class AppKit {

    /** Value of a manifest application meta-data (e.g. WX_APPID, APP_NAME, SOFT); "" when absent. */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns non-text meta-data, such as an integer value, into text; a
            // missing bundle or key gives "".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip is given a null label and just the plain text.
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /** The app's versionName. */
    public static String getVersion() {
        // Uses the application instance, so it needs no context argument; a package that can't be
        // found gives "".
        Context context = BaseApplication.getsInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
