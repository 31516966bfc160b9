package com.bridatix.common.util;

/** Build-time market switches. */
public class MarketConfig {
    /** Umeng statistics are on (MyApplication initialises them). */
    public static boolean useUmeng = true;
}
