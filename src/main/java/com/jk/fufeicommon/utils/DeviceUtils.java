/*
 * Looks up a stable identifier string for the app, trying in order the static field, a Storage
 * entry, a file under the external storage root, and a file near the app's external files
 * directory. Only when every source is empty does it create a random UUID and write it to both the
 * external-root file and Storage. The readers catch every exception and return an empty string,
 * which the lookup treats as not found.
 */
package com.jk.fufeicommon.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.UUID;

/**
 * 获取设备唯一识别号 ID。
 */
public class DeviceUtils {

    /**
     * 生成唯一识别 ID。
     */
    public static String getUniquePsuedo() {
        // Random version-4 UUID, 36 characters with hyphens; each call gives a new value, so
        // callers needing a fixed ID must go through getDeviceId.
        return UUID.randomUUID().toString();
    }

    /**
     * 缓存的设备唯一识别 ID。
     */
    public static String deviceID;
    private static final String pay_state_ver = "jk_device";

    /**
     * 本函数获取设备唯一的ID
     */
    public static String getDeviceId(Context context) {
        // The static field works as a per-process cache: once it holds a non-empty value, none of
        // the storage below is read again.
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = Storage.getString(context, "UniquePsuedoID");
            if(TextUtils.isEmpty(deviceID)){
                // 读取本地存储
                deviceID = readDeviceFile(context);
                // A value found in the external-root file is returned as is and is not copied into
                // Storage.
                if(TextUtils.isEmpty(deviceID)) {
                    deviceID = readDeviceFileOld(context);
                    if(TextUtils.isEmpty(deviceID)){
                        // 如果本地读取不到，则用获取到的存储至本地
                        deviceID = getUniquePsuedo();
                        // Both stores get the new UUID, so a later process finds it at the Storage
                        // step; a failed file write is only printed.
                        savetDeviceFile(context, deviceID);
                        Storage.saveString(context,"UniquePsuedoID",deviceID);
                    } else{
                        // A value recovered from the older file location is copied into Storage
                        // but not written to the external-root file.
                        Storage.saveString(context,"UniquePsuedoID",deviceID);
                    }

                }
            }
        }

        return deviceID;
    }

    /**
     * 本函数将设备唯一ID号保存于外部存储
     */
    private static void savetDeviceFile(Context context, String deviceId) {
        PrintStream ps = null;
        try {
            String pkgName = context.getPackageName();
            StringBuilder path = new StringBuilder();
            // The path is <external storage root>/calendaw/<package name>/code_cache, the same one
            // readDeviceFile reads; mkdir makes only one level, so each directory is created
            // separately.
            path.append(Environment.getExternalStorageDirectory());
            path.append("/calendaw");
            File calendawPath = new File(path.toString());
            if (!calendawPath.exists()) {
                calendawPath.mkdir();

            }
            path.append("/");
            path.append(pkgName);
            File appPath = new File(path.toString());
            if (!appPath.exists()) {
                appPath.mkdir();
            }
            path.append("/code_cache");
            File dataFile = new File(path.toString());
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }
            // PrintStream truncates the file and writes the ID plus a line separator, which the
            // readers remove with trim.
            ps = new PrintStream(dataFile);
            ps.println(deviceId);
            ps.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String readDeviceFileOld(Context context) {
        String device_id = "";
        try {
            // getExternalFilesDir can return null, and then getParentFile throws; the catch below
            // turns that into an empty result.
            File f = context.getExternalFilesDir(null);
            File parentDir = f.getParentFile();
            String parentPath = parentDir.getParent();
            StringBuilder path = new StringBuilder();
            path.append(parentPath);
            path.append("/com.android.file");
            File appPath = new File(path.toString());
            if (appPath.exists()) {
                path.append("/fufeicommon/png/code_fufeicommon");
                File dataFile = new File(path.toString());
                if (dataFile.exists()) {
                    try (InputStream inputStream = new FileInputStream(path.toString());
                         BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"))) {
                        // Only the first line counts; an empty file makes readLine return null, so
                        // trim throws and the method returns the empty string.
                        String line = br.readLine().trim();
                        device_id = line;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_id;
    }

    /**
     * 本函数从外部存储获取设备唯一ID号
     */
    private static String readDeviceFile(Context context) {
        String device_id = "";
        try {
            String pkgName = context.getPackageName();
            StringBuilder path = new StringBuilder();
            path.append(Environment.getExternalStorageDirectory());
            path.append("/calendaw");
            path.append("/");
            path.append(pkgName);
            path.append("/code_cache");

            File dataFile = new File(path.toString());
            if (dataFile.exists()) {
                try (InputStream inputStream = new FileInputStream(path.toString());
                     BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"))) {
                    String line = br.readLine().trim();
                    device_id = line;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device_id;
    }
}
