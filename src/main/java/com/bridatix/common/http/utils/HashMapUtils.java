/*
 * Gives one shared instance, created by the nested holder class the first time instance() is
 * called, whose reqeustMap() builds a new map on each call holding a seconds timestamp and two
 * values from OkHttpConfig.
 */
package com.bridatix.common.http.utils;

import com.bridatix.common.http.OkHttpConfig;

import java.util.HashMap;
import java.util.Map;

public class HashMapUtils {


    public static  HashMapUtils instance() {
        return SingleInnerHolder.instance;
    }

    private HashMapUtils() {
    }


    public     Map<String, Object> reqeustMap() {

        Map<String, Object> params = new HashMap<>();
        // Milliseconds divided by 1000 as a string; for example, 1700000000123 becomes
        // "1700000000".
        params.put("timestamp",System.currentTimeMillis()/1000+"");
        params.put("access_key", OkHttpConfig.access_key_RESEASE);
        params.put("campus_uid", OkHttpConfig.CAMPUS_UID_RELEASE);
        return params;
    }


    private static class SingleInnerHolder {

        private static HashMapUtils instance = new HashMapUtils();
    }
}
