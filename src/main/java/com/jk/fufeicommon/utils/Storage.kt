package com.jk.fufeicommon.utils

import android.content.Context

/**
 * The module's key-value store (one SharedPreferences file). A key never saved reads as "".
 */
object Storage {

    private const val NAME = "fufeicommon"

    @JvmStatic
    fun saveString(context: Context, key: String, value: String?) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String): String {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "") ?: ""
    }
}
