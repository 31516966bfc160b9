/*
 * Looks up string resources through one Resources object, taken from
 * BaseApplication.getsInstance() when the class is first used, so that instance must already
 * exist. A resource id of 0 returns an empty string and skips the lookup.
 */
package com.bridatix.common.http.utils;

import android.content.res.Resources;

import com.bridatix.common.BaseApplication;

/**
 * <p>描述：字符文件操作类</p>
 * <p>
 * 注意：
 * 1. 建议全局的Sting管理在这里操作
 * <p>
 */
public class WordUtil {

    private static Resources sResources;

    static {
        sResources = BaseApplication.getsInstance().getResources();
    }

    public static String getString(int stringId) {
        if (stringId == 0) {
            return "";
        }
        return sResources.getString(stringId);
    }



    /**
     * args fill the format placeholders of the resource string.
     */
    public static String getString(int stringId, Object... args) {
        if (stringId == 0) {
            return "";
        }
        return sResources.getString(stringId, args);
    }




}
