package com.bridatix.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" (the VIP end date the server sends) to epoch ms in the device time
     * zone; a null, empty or unreadable date gives 0, a moment long past.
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
