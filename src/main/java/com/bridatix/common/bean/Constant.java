package com.bridatix.common.bean;

public class Constant {
    /** Root of the resource CDN (template zips, music); a Retrofit base, so it ends in "/". */
    public static String BASE_URL = "https://cdn-store.example/";
    /** Largest side of a decoded bitmap on a 2160-pixel-high screen; rescaled at start. */
    public static int PERBITMAP_SIZE = 1080;
}
