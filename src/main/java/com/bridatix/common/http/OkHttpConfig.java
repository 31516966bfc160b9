package com.bridatix.common.http;

/**
 * Server settings of the app's API. The host is a placeholder that the test and start setup maps
 * to the stub server.
 */
public class OkHttpConfig {
    public static final String HTTP_RESEASE_HOSTURL = "https://api.example/";
    public static final String HTTP_TAG = "OkHttp";
    /** Business code of a successful answer. */
    public static final int CODE_SUCC = 200;
    public static final String access_key_RESEASE = "";
    public static final String CAMPUS_UID_RELEASE = "";
}
