// Stand-in for the com.qxq utility library (not served): screen size, dp conversion, clipboard and
// date parsing helpers.
package com.qxq.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class QxqUtils {

    /** Screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Parses date with the pattern format, in the device time zone, to epoch milliseconds. A null or
     * unparseable date gives 0, which every caller reads as already past.
     */
    public static long date2TimeStamp(String date, String format) {
        if (date == null) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat(format, Locale.getDefault()).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException | IllegalArgumentException e) {
            return 0;
        }
    }
}
