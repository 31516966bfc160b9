/*
 * Converts loosely typed values to strings, numbers and booleans without throwing. A null input or
 * any exception during conversion yields the given default, or else zero, false or an empty
 * string.
 */
package com.bridatix.common.util;

public class ValueOf {

    public static String toString(Object obj) {
        String v = "";
        try {
            v = obj.toString();
        } catch (Exception e) {
        }
        return v;
    }


    public static double toDouble(Object obj) {
        return toDouble(obj, 0);
    }

    /**
     * The int default widens to double. Text is trimmed first, so " 2.5 " gives 2.5, while "abc"
     * gives def.
     */
    public static double toDouble(Object obj, int def) {
        if (obj == null) return def;
        double v = def;
        try {
            v = Double.valueOf(obj.toString().trim());
        } catch (Exception e) {

        }
        return v;
    }

    /**
     * Text with a dot is cut at the last dot, which truncates toward zero: "12.9" gives 12 and
     * "-3.7" gives -3. "1.2.3" leaves "1.2", which fails to parse, and ".5" leaves an empty
     * string, so both return def.
     */
    public static long toLong(Object obj, long def) {
        if (obj == null) return def;
        long v = def;
        try {
            String s = obj.toString().trim();
            if (s.contains(".")) {
                v = Long.valueOf(s.substring(0, s.lastIndexOf(".")));
            } else {
                v = Long.valueOf(s);
            }

        } catch (Exception e) {

        }
        return v;
    }

    public static long toLong(Object obj) {
        return toLong(obj, 0);
    }

    public static float toFloat(Object obj, long def) {
        if (obj == null) return def;
        float v = def;
        try {
            v = Float.valueOf(obj.toString().trim());

        } catch (Exception e) {

        }
        return v;
    }

    public static float toFloat(Object obj) {
        return toFloat(obj, 0);
    }


    /**
     * This uses the same dot truncation as toLong. Values beyond int range, such as "3000000000",
     * throw inside and return def.
     */
    public static int toInt(Object obj, int def) {
        if (obj == null) return def;
        int v = def;
        try {
            String s = obj.toString().trim();
            if (s.contains(".")) {
                v = Integer.valueOf(s.substring(0, s.lastIndexOf("."))).intValue();
            } else {
                v = Integer.valueOf(s).intValue();
            }
        } catch (Exception e) {

        }
        return v;
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static boolean toBoolean(Object obj) {
        return toBoolean(obj, false);
    }

    public static boolean toBoolean(Object obj, boolean def) {
        if (obj == null) return def;
        boolean v = def;
        try {
            // Only the exact text "false" after trimming gives false. "FALSE", "0" or "no" all
            // give true.
            v = !"false".equals(obj.toString().trim());
        } catch (Exception e) {

        }
        return v;
    }

    /**
     * This is an unchecked cast: with T erased, no check happens here, so a mismatched type fails
     * with ClassCastException where the caller uses the result.
     */
    public static <T> T to(Object obj, T def) {
        if (obj == null) return def;
        return (T) obj;
    }
}
