/*
 * Parses JSON text into a given class with one shared Gson.
 */
package com.jk.fufeicommon.utils

import com.google.gson.Gson

object FufeiCommonGsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T {
        return gson.fromJson(json, cls)
    }
}
