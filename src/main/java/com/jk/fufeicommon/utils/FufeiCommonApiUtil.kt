/*
 * Builds GET request paths for the settings, client info, plan list, payment page, order check,
 * third-party login, phone login and captcha endpoints of one fixed host. Query values come from
 * context-derived getters (soft name, channel, version, device id) and from caller arguments.
 * Every public method hands its relative path to getHttp, which logs it, prefixes the host and
 * routes the response text to the optional callback's success or fail. No state is kept here; the
 * JWT and user id are read from FufeiCommonDataUtil at call time, so they must be saved there
 * before requests can send them.
 */
package com.jk.fufeicommon.utils

import android.content.Context
import com.jk.fufeicommon.interfaces.FufeiCommonHttpCallback
import com.jk.fufeicommon.utils.DeviceUtils.getDeviceId
import com.jk.fufeicommon.utils.FufeiCommonDataUtil.getJWT
import com.jk.fufeicommon.utils.FufeiCommonDataUtil.getUserId
import com.jk.fufeicommon.utils.FufeiCommonUtil.getChannelName
import com.jk.fufeicommon.utils.FufeiCommonUtil.getPhoneLoginKey
import com.jk.fufeicommon.utils.FufeiCommonUtil.getSoftName
import com.jk.fufeicommon.utils.FufeiCommonUtil.getVersion
import com.jk.fufeicommon.utils.FufeiCommonUtil.getWxAppId
import com.braredor.wechat.adbaselib.click.MoveActionClick
import com.braredor.wechat.adbaselib.utils.JkUtils
import com.qxq.http.OnHttpCallBackListener
import com.qxq.utils.QxqHttpUtil
import com.qxq.utils.QxqLogUtil
import com.umeng.commonsdk.statistics.common.DeviceConfig

object FufeiCommonApiUtil {
    fun apiGetConfig(
        mContext: Context,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        // Sends only app-identifying values (soft, channel, appver) and no user or device
        // identifiers.
        getHttp(
            "api/soft/settings?soft=" + getSoftName(mContext) + "&channel="
                    + getChannelName(mContext) + "&appver=" +
                    getVersion(mContext), callbackCommon
        )
    }

    fun apiCheckLogin(
        mContext: Context,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        // Pairs the device id with whatever JWT was last saved through
        // FufeiCommonDataUtil.saveJWT.
        getHttp(
            "api/client/info?soft=" + getSoftName(mContext) + "&mn=" +
                    getDeviceId(mContext) + "&jwt=" + getJWT(mContext), callbackCommon
        )
    }

    fun apiGetPlanList(
        mContext: Context,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        getHttp(
            "api/plan/list?soft=" + getSoftName(mContext),
            callbackCommon
        )
    }

    fun apiGetPayH5(
        mContext: Context,
        planId: String,
        agency: String,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        // All identity values are read up front and then concatenated in a fixed parameter order.
        val softName = getSoftName(mContext)
        val deviceId = getDeviceId(mContext)
        val channelName = getChannelName(mContext)
        val userId = getUserId(mContext)
        // Joins three identifiers into one comma-separated value: the DeviceConfig IMEI, then
        // "oaid:" with the OAID, then "mac:" with the upper-case MAC, giving for example
        // "A,oaid:B,mac:C"; it goes out in the imeiMd5 parameter exactly as built.
        val imeiInfo = DeviceConfig.getImei(mContext) + ",oaid:" + MoveActionClick.getInstance()
            .getOAID(mContext) + ",mac:" + JkUtils.getUpperMac(mContext)
        // clientId carries the stored user id and agency is taken from the caller, not from the
        // saved Payagency values.
        getHttp(
            "api/pay/h5?soft=" + softName + "&planId=" +
                    planId + "&mn=" + deviceId + "&agency=" + agency + "&channel=" + channelName +
                    "&clientId=" + userId + "&imeiMd5=" + imeiInfo, callbackCommon
        )
    }

    fun apiCheckOrder(
        mContext: Context,
        orderId: String,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        // orderId is appended as passed by the caller.
        getHttp(
            "api/pay/check-order?soft=" + getSoftName(mContext) +
                    "&orderId=" + orderId, callbackCommon
        )
    }

    fun apiLoginWeixin(
        mContext: Context,
        code: String,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        // The caller's code is sent alongside the value of getWxAppId as appId and the device id
        // as mn.
        getHttp(
            "api/oauth/login/weixin?soft=" + getSoftName(mContext) + "&mn=" +
                    getDeviceId(mContext) + "&appId=" + getWxAppId(mContext) + "&code=" + code, callbackCommon
        )
    }

    fun apiUverifyLogin(
        mContext: Context,
        token: String,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        // The caller's token is paired with getPhoneLoginKey as appkey.
        getHttp(
            "api/client/uverify-login?soft=" + getSoftName(mContext) + "&mn=" +
                    getDeviceId(mContext) + "&appkey=" + getPhoneLoginKey(mContext) + "&token=" + token, callbackCommon
        )
    }

    fun apiLoginPhone(
        mContext: Context,
        phone: String,
        captcha: String,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        // The resp=json parameter is fixed, so every call to this endpoint sends it.
        getHttp(
            "api/client/phone-login?soft=" + getSoftName(mContext) + "&phoneNo=" + phone + "&mn=" +
                    getDeviceId(mContext) + "&captcha=" + captcha + "&resp=json", callbackCommon
        )
    }

    fun apiSendcaptcha(
        mContext: Context,
        phone: String,
        callbackCommon: FufeiCommonHttpCallback?
    ) {
        getHttp(
            "api/soft/send-captcha?soft=" + getSoftName(mContext) + "&phoneNo=" + phone, callbackCommon
        )
    }

    // get方法
    private fun getHttp(
        url: String, callbackCommon: FufeiCommonHttpCallback?
    ) {
        // Logs only the relative path, before the host is added, including any identifiers in its
        // query.
        QxqLogUtil.d(url)
        // A null callback leaves both the result and the error unreported.
        QxqHttpUtil.getInstance().get("https://pay-api.example/${url}", object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                callbackCommon?.success(json)
            }

            override fun onError(error: String) {
                callbackCommon?.fail(error)
            }
        })
    }

    // post方法
    private fun postHttp(
        url: String, map: HashMap<String, String>, callbackCommon: FufeiCommonHttpCallback?
    ) {
        // Same flow as getHttp, except that the map goes in the POST request and the path is not
        // logged.
        QxqHttpUtil.getInstance()
            .post("https://pay-api.example/${url}", map, object : OnHttpCallBackListener {
                override fun onComplete(json: String) {
                    callbackCommon?.success(json)
                }

                override fun onError(error: String) {
                    callbackCommon?.fail(error)
                }
            })
    }
}
