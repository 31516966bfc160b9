// Stand-in for PictureSelector's DateUtils (not served): date string to epoch milliseconds.
package com.luck.picture.lib.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone. A null, empty or unparseable date gives
     * 0, i.e. a moment long past.
     */
    public static long dateToStamp(String date) {
        if (date == null || date.isEmpty()) {
            return 0;
        }
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date);
            return parsed == null ? 0 : parsed.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
