/*
 * Gathers app-wide helpers around application metadata. init sets up the X5 web core and logging.
 * startCheckLoginWork schedules a repeating login check through WorkManager. checkUpdate builds
 * the update URL from APIDOMAIN and the SOFT meta-data value and hands it to one of two update
 * managers. The getters read manifest meta-data keys and fall back to "" or false when a key or
 * the metadata bundle is absent.
 */
package com.jk.fufeicommon.utils

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.work.Constraints
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import com.jk.fufeicommon.update.UpdateMainManager
import com.jk.fufeicommon.update.UpdateManager
import com.jk.fufeicommon.work.FufeiCommonCheckLoginWork
import com.qxq.utils.QxqLogUtil
import com.tencent.smtt.sdk.QbSdk
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

object FufeiCommonUtil {
    // 基础url
    const val APIDOMAIN = "https://api.example/"

    @JvmStatic
    fun init(context: Application,isDebug: Boolean){
        //X5内核
        initX5(context)
        //日志
        QxqLogUtil.init(isDebug)
    }

    private fun initX5(context: Application){
        // These TBS settings are applied through initTbsSettings before initX5Environment starts
        // loading the core.
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        //非wifi情况下，主动下载x5内核
        QbSdk.setDownloadWithoutWifi(true);
        // Both callbacks only log or do nothing. A failed X5 load falls back to the system core,
        // per the callback comment, and nothing here reacts to it.
        val cb: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(isX5Core: Boolean) {
                //x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                if(isX5Core){
                    QxqLogUtil.d("内核加载成功")
                }else{
                    QxqLogUtil.d("内核加载失败")
                }
            }

            override fun onCoreInitFinished() {

            }
        }
        QbSdk.initX5Environment(context, cb)
    }

    /**
     * 登录检查任务(30分钟一次)
     */
    @JvmStatic
    fun startCheckLoginWork(context: Context){
        // Cancelling by tag before enqueueing stops repeated calls from stacking several periodic
        // jobs. Each call also restarts the schedule.
        WorkManager.getInstance(context).cancelAllWorkByTag("fufeicommonCheckLogin")
        // The job repeats every 30 minutes. With the 30-minute initial delay, a call at 0 min
        // first runs around 30 min, then roughly every 30 min after.
        val checkLoginWorkRequestBuilder =
            PeriodicWorkRequest.Builder(
                FufeiCommonCheckLoginWork::class.java, 30, TimeUnit.MINUTES
            )
        val checkLogin = checkLoginWorkRequestBuilder
            .setInitialDelay(30, TimeUnit.MINUTES) // 设置延迟时间
            .setConstraints(Constraints.NONE) // 设置约束，表示不需要任何特殊条件
            .addTag("fufeicommonCheckLogin") // 给任务添加标签
            .build()
        WorkManager.getInstance(context).enqueue(checkLogin)
    }

    @JvmStatic
    fun checkUpdate(context: Context){
        // This overload passes false, so it always uses UpdateMainManager.
        checkUpdate(context,false)
    }

    /**
     * 更新
     */
    @JvmStatic
    fun checkUpdate(context: Context,isShowProgressDialog:Boolean){
        // true selects UpdateManager and false selects UpdateMainManager. Both receive the same
        // URL and download directory. With SOFT set to "abc", the URL is APIDOMAIN +
        // "api/soft/apk-update-v2?soft=abc". A null external files directory throws at the
        // force-unwrap.
        if (isShowProgressDialog){
            UpdateManager
                .init()
                .setContext(context)
                .setUpdateUrl(APIDOMAIN+"api/soft/apk-update-v2?soft="+getSoftName(context))
                .setUpdateFilePath(context.getExternalFilesDir("apkUpdate")!!.absolutePath)
                .getVersion()
        }else{
            UpdateMainManager
                .init()
                .setContext(context)
                .setUpdateUrl(APIDOMAIN+"api/soft/apk-update-v2?soft="+getSoftName(context))
                .setUpdateFilePath(context.getExternalFilesDir("apkUpdate")!!.absolutePath)
                .getVersion()
        }
    }

    /**
     * 软件名称（用户更新检测）
     */
    @JvmStatic
    fun getSoftName(context: Context):String{
        // The lookup is written the same way in each string getter. A missing metaData bundle
        // throws inside the try and yields "". A missing key returns null from getString and also
        // yields "".
        return try {
            val appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            if (appInfo.metaData.getString("SOFT")!=null) appInfo.metaData.getString(
                "SOFT"
            ) else ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 渠道号（分包用）
     */
    @JvmStatic
    fun getChannelName(context: Context):String{
        return try {
            val appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            if (appInfo.metaData.getString("UMENG_CHANNEL")!=null) appInfo.metaData.getString(
                "UMENG_CHANNEL"
            ) else ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 微信APPID（微信登录用）
     */
    @JvmStatic
    fun getWxAppId(context: Context):String{
        return try {
            val appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            val WX_APPID = if (appInfo.metaData.getString("WX_APPID")!=null) appInfo.metaData.getString(
                "WX_APPID"
            ) else ""
            WX_APPID
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * 是否是电话号登录
     */
    @JvmStatic
    fun getIsPhoneLogin(context: Context):Boolean{
        return try {
            val appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            // getBoolean returns false when the key is absent, so the result is true only when the
            // manifest sets it.
            val IS_PHONE_LOGIN = appInfo.metaData.getBoolean("IS_PHONE_LOGIN")
            IS_PHONE_LOGIN
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 电话号登录 时的key
     */
    fun getPhoneLoginKey(context: Context):String{
        return try {
            val appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            val PHONE_LOGIN_KEY = if (appInfo.metaData.getString("PHONE_LOGIN_KEY")!=null) appInfo.metaData.getString(
                "PHONE_LOGIN_KEY"
            ) else ""
            PHONE_LOGIN_KEY
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * 电话号登录 时的token
     */
    fun getPhoneLoginToken(context: Context):String{
        return try {
            val appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            val PHONE_LOGIN_TOKEN = if (appInfo.metaData.getString("PHONE_LOGIN_TOKEN")!=null) appInfo.metaData.getString(
                "PHONE_LOGIN_TOKEN"
            ) else ""
            PHONE_LOGIN_TOKEN
        } catch (e: Exception) {
            ""
        }
    }

    fun getAppName(context: Context):String{
        return try {
            val appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
            if (appInfo.metaData.getString("APP_NAME")!=null) appInfo.metaData.getString(
                "APP_NAME"
            ) else ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Returns "" when the package lookup fails, and may return null if the package has no
     * versionName, which is why the type is nullable.
     */
    fun getVersion(context: Context):String?{
        var versionName: String? = ""
        return try {
            // ---get the package info---
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
            versionName
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            versionName
        }
    }



}
