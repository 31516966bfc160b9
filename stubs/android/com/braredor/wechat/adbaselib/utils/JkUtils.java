// Stand-in for the ad library's (com.braredor.wechat.adbaselib) JkUtils, which can't be had: the
// Wi-Fi MAC address in upper case ("" when the system doesn't expose it).
package com.braredor.wechat.adbaselib.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class JkUtils {

    public static String getUpperMac(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = networkInterface.getHardwareAddress();
                if (!"wlan0".equals(networkInterface.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception ignored) {
            // no readable interface
        }
        return "";
    }
}
