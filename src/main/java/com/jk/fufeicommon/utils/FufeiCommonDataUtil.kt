/*
 * Saves and reads user token, avatar, name, id, VIP type and end date, plus kefu, pay URL, two
 * Payagency values and the plan list, each under its own fixed string key through Storage. Each
 * getter reads the exact key its matching setter writes, so both halves of a pair must keep the
 * same case-sensitive key. FufeiCommonApiUtil reads getJWT and getUserId when building requests,
 * so saveJWT and saveUserId must run first for those requests to carry real values.
 */
package com.jk.fufeicommon.utils

import android.content.Context
import kotlin.jvm.JvmStatic

object FufeiCommonDataUtil {
    @JvmStatic
    fun saveJWT(context: Context, jwt: String) {
        Storage.saveString(context, "userJWT", jwt)
    }

    @JvmStatic
    fun getJWT(context: Context): String {
        return Storage.getString(context, "userJWT")
    }

    @JvmStatic
    fun saveUserAvatar(context: Context, avatar: String) {
        Storage.saveString(context, "userAvatarUrl", avatar)
    }

    @JvmStatic
    fun getUserAvatar(context: Context): String {
        return Storage.getString(context, "userAvatarUrl")
    }

    @JvmStatic
    fun saveUserName(context: Context, userName: String) {
        Storage.saveString(context, "userName", userName)
    }

    @JvmStatic
    fun getUserName(context: Context): String {
        return Storage.getString(context, "userName")
    }

    @JvmStatic
    fun saveUserId(context: Context, userId: String) {
        Storage.saveString(context, "userId", userId)
    }

    @JvmStatic
    fun getUserId(context: Context): String {
        return Storage.getString(context, "userId")
    }

    @JvmStatic
    fun saveUserVipTypeName(context: Context, vipTypeName: String) {
        Storage.saveString(context, "userVipTypeName", vipTypeName)
    }

    @JvmStatic
    fun getUserVipTypeName(context: Context): String {
        return Storage.getString(context, "userVipTypeName")
    }

    @JvmStatic
    fun saveUserVipEndDate(context: Context, vipEndDate: String) {
        Storage.saveString(context, "userVipEndDate", vipEndDate)
    }

    @JvmStatic
    fun getUserVipEndDate(context: Context): String {
        return Storage.getString(context, "userVipEndDate")
    }

    fun saveKefu(context: Context, kefu: String) {
        Storage.saveString(context, "kefuString", kefu)
    }

    fun getKefu(context: Context): String {
        return Storage.getString(context, "kefuString")
    }

    fun savePayUrl(context: Context, payUrl: String) {
        Storage.saveString(context, "payUrl", payUrl)
    }

    fun getPayUrl(context: Context): String {
        return Storage.getString(context, "payUrl")
    }

    /**
     * "Payagency" and "Payagency2" are separate keys with independent values.
     */
    fun savePayagency(context: Context, payagency: String) {
        Storage.saveString(context, "Payagency", payagency)
    }

    fun getPayagency(context: Context): String {
        return Storage.getString(context, "Payagency")
    }

    fun savePayagency2(context: Context, payagency2: String) {
        Storage.saveString(context, "Payagency2", payagency2)
    }

    fun getPayagency2(context: Context): String {
        return Storage.getString(context, "Payagency2")
    }

    /**
     * The plan list is kept as one raw JSON string; nothing here parses it.
     */
    fun savePlanList(context: Context, planListJson: String) {
        Storage.saveString(context, "planListJSON", planListJson)
    }

    fun getPlanList(context: Context): String {
        return Storage.getString(context, "planListJSON")
    }
}
