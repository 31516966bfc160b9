/*
 * Opens a customer-support chat for an activity and builds the visitor profile and the persistent
 * device ID that the chat uses. openCustom reads the configured support value and picks a branch.
 * Values that look like a link open a QQ dialog. Any other value initialises the Unicorn SDK and
 * then opens its service window, tagged with the device and channel. getYSFUserInfo packs member
 * state, phone, pay date, device and app details into a JSON-array string. getUniquePsuedoID
 * resolves the ID in order from the in-memory field, Storage, an external-storage file and an
 * older file path, and otherwise falls back to a new random UUID.
 */
package com.jk.fufeicommon.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import com.braredor.wechat.adbaselib.utils.SystemUtil
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo
import com.qxq.views.QQCustomDialog
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.PrintStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlin.jvm.JvmStatic

object FufeiCommonKFUtil {

    @JvmStatic
    fun openCustom(activity: Activity) {
        val kefu=FufeiCommonDataUtil.getKefu(activity)
        if (kefu.contains("http")||kefu.contains("mqqwpa://")){
            //启动qq聊天
            QQCustomDialog(activity, kefu)
        }else{
            val options = YSFOptions()
            options.statusBarNotificationConfig = StatusBarNotificationConfig()
            // Initialisation runs on every call of this branch, immediately before the service
            // window is opened.
            Unicorn.init(activity, kefu, options, FufeiCommonGlideImageLoader(activity))
            openCustomerService(activity)
        }
    }

    /**
     * 打开客服服务
     */
    fun openCustomerService(context: Context?) {
        // Brand, model and release are joined with "、". For example, brand B, model M and release
        // 13 give "B、M、13".
        val userPhoneInfo =
                Build.BRAND + "、" + Build.MODEL + "、" + Build.VERSION.RELEASE
        // The context is force-unwrapped when the channel is read, so a null context throws
        // NullPointerException before the window opens.
        Unicorn.openServiceActivity(
            context,
                "咨询客服",  // 聊天窗口的标题
            ConsultSource(
                    "android、" + FufeiCommonUtil.getChannelName(context!!),  // 第一次发起咨询时，需要填写，用于技能组分配
                "咨询客服",  // 用于指定该会话最近的访客来源页面title，方便客服了解用户来源
                userPhoneInfo
            )
        )
    }
    @JvmStatic
    fun getYSFUserInfo(mContext: Context,viptype: Int,phone_no: String,pay_date: String): YSFUserInfo? {
        var memberText = "非会员"
        // Any positive viptype, such as 1 or 2, selects the member label. Zero or a negative value
        // keeps "非会员".
        if (viptype > 0) {
            memberText = "PDF转换移动版会员"
        }
        val info = YSFUserInfo()
        // The same persistent ID fills userId and entry 2. The second call returns the cached
        // field.
        info.userId = getUniquePsuedoID(mContext)
        // real_name holds the member label plus the current time in yyyy/MM/dd HH:mm:ss. Keys 1 to
        // 11 carry labelled values, which are inserted as raw text into the string.
        info.data ="[{\"key\":\"real_name\", \"value\":\"" +memberText+
                " " +
                SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Date(System.currentTimeMillis()))+ "\"},"+
                "{\"key\":\"1\", \"value\":\"手机号：" +phone_no + "\"},"+
                "{\"key\":\"2\", \"value\":\"机器码：" + getUniquePsuedoID(mContext) + "\"},"+
                "{\"key\":\"3\", \"value\":\"会员状态：" +memberText+ "\"},"+
                "{\"key\":\"4\", \"value\":\"支付时间：" +pay_date + "\"},"+
                "{\"key\":\"5\", \"value\":\"品牌：" + SystemUtil.getDeviceBrand() + "\"},"+
                "{\"key\":\"6\", \"value\":\"型号：" + SystemUtil.getSystemModel() + "\"},"+
                "{\"key\":\"7\", \"value\":\"系统版本：" + SystemUtil.getSystemVersion() + "\"},"+
                "{\"key\":\"8\", \"value\":\"app名字：" +FufeiCommonUtil.getAppName(mContext) + "\"},"+
                "{\"key\":\"9\", \"value\":\"app包名：" + mContext.packageName + "\"},"+
                "{\"key\":\"10\", \"value\":\"渠道号：" + FufeiCommonUtil.getChannelName(mContext) + "\"},"+
                "{\"key\":\"11\", \"value\":\"app版本：" + FufeiCommonUtil.getVersion(mContext) + "\"}]"
        return info
    }

    /**
     * 得到全局唯一UUID
     */
    fun getUniquePsuedo(): String? {
        // A new value is returned on each call. Only getUniquePsuedoID stores one.
        return  UUID.randomUUID().toString()
    }

    /**
     * This is a process-wide cache. Once it is non-empty, every later call skips the storage and
     * file lookups.
     */
    var deviceID: String? = null
    fun getUniquePsuedoID(mContext: Context): String? { //如果之前获取过，就直接返回，不要再执行获取的方法
        if (TextUtils.isEmpty(deviceID)) {
            //先从本地存储中读取
            deviceID = Storage.getString(mContext, "UniquePsuedoID")
            if (TextUtils.isEmpty(deviceID)) {
                //如果没取到，尝试直接读取文件
                deviceID = readDeviceFile(mContext)
                // An ID found by readDeviceFile stays only in memory. An ID found at the older
                // path is copied into Storage. Only a newly generated UUID is written to both the
                // file and Storage.
                if (TextUtils.isEmpty(deviceID)) {
                    deviceID=readDeviceFileOld(mContext)
                    if (TextUtils.isEmpty(deviceID)) {
                        //读取文件没读到再取个随机数
                        deviceID = getUniquePsuedo()
                        savetDeviceFile(mContext,deviceID)//写入文件保存
                        Storage.saveString(mContext, "UniquePsuedoID", deviceID)
                    } else {
                        Storage.saveString(mContext, "UniquePsuedoID", deviceID)
                    }
                }
            }
        }
        return deviceID
    }

    /**
     * Creates each directory level with its own mkdir because mkdir makes only one level. It then
     * writes the ID as one line into code_cache, replacing any earlier content. All exceptions are
     * printed and swallowed.
     */
    private fun savetDeviceFile(mContext: Context,msg:String?) {
        try {
            val packageName=mContext.packageName
            //外部存储/calendaw/包名/code_cache
            var path=Environment.getExternalStorageDirectory().toString()+"/calendaw"
            var f=File(path)
            if (!f.exists()){
                f.mkdir()
            }
            path=Environment.getExternalStorageDirectory().toString()+"/calendaw"+"/"+packageName
            f=File(path)
            if (!f.exists()){
                f.mkdir()
            }
            path=Environment.getExternalStorageDirectory().toString()+"/calendaw"+"/"+packageName+"/code_cache"
            f=File(path)
            if (!f.exists()){
                f.createNewFile()
            }
            val printStream= PrintStream(f)
            printStream.println(msg)
            printStream.close()
        }catch (e:Exception){
            e.printStackTrace()
        }


    }

    /**
     * Reads the first line of code_cache and trims characters up to and including space. A missing
     * file, an empty file (where readLine yields null), or any error leaves the result as "".
     */
    private fun readDeviceFile(mContext: Context): String? {
        var result=""
        try {
            val packageName=mContext.packageName
            var path=Environment.getExternalStorageDirectory().toString()+"/calendaw"+"/"+packageName+"/code_cache"
            val f=File(path)
            if (f.exists()){
                val input = FileInputStream(path)
                val reader = BufferedReader(
                    InputStreamReader(input, "utf-8")
                )
                result = reader.readLine().trim { it <= ' ' }
                reader.close()
                input.close()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return result
    }
    private fun readDeviceFileOld(mContext: Context): String? {
        var result=""
        try {
            // The path is two levels above the app's external files directory plus a fixed
            // subpath. A null directory throws inside the try, so the method returns "".
            val fspath=mContext.getExternalFilesDir(null)!!.parentFile!!
                .parent + "/com.android.file/jk_fufei" + "/png/code_" +  "jk_fufei"
            val f=File(fspath)
            if (f.exists()){
                val input = FileInputStream(fspath)
                val reader = BufferedReader(
                    InputStreamReader(input, "utf-8")
                )
                result = reader.readLine().trim { it <= ' ' }
                reader.close()
                input.close()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return result
    }
}
