// Stand-in for the ad library's (com.braredor.wechat.adbaselib) SystemUtil, which can't be had:
// the device's brand, model and Android version.
package com.braredor.wechat.adbaselib.utils;

import android.os.Build;

public class SystemUtil {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
