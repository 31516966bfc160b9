/*
 * Wraps each server call in a ViewModel. Each request method hands a callback to
 * FufeiCommonApiUtil, parses the JSON reply into a bean with FufeiCommonGsonUtils and posts it to
 * that request's own LiveData; sendCaptcha posts the raw string instead. Every failure goes to the
 * shared errorEvent, tagged with a method name. getConfig and getPlanList also persist parts of
 * their replies through FufeiCommonDataUtil. checkLoginUtil makes no request: it takes a login
 * bean, updates the stored session and VIP data, sets up the Unicorn customer-service SDK, then
 * reports through FufeiCommonCheckLoginCallback.
 */
package com.jk.fufeicommon.livedata

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jk.fufeicommon.bean.FufeiCommonCheckLoginBean
import com.jk.fufeicommon.bean.FufeiCommonCheckOrderBean
import com.jk.fufeicommon.bean.FufeiCommonHttpErrorBean
import com.jk.fufeicommon.bean.FufeiCommonPayH5Bean
import com.jk.fufeicommon.bean.FufeiCommonPlanBean
import com.jk.fufeicommon.bean.FufeiCommonSettingConfigBean
import com.jk.fufeicommon.interfaces.FufeiCommonCheckLoginCallback
import com.jk.fufeicommon.interfaces.FufeiCommonHttpCallback
import com.jk.fufeicommon.utils.FufeiCommonApiUtil
import com.jk.fufeicommon.utils.FufeiCommonDataUtil
import com.jk.fufeicommon.utils.FufeiCommonGlideImageLoader
import com.jk.fufeicommon.utils.FufeiCommonGsonUtils
import com.jk.fufeicommon.utils.FufeiCommonKFUtil
import com.qiyukf.unicorn.api.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qxq.utils.QxqUtils

class FufeiCommonHttpRequest : ViewModel() {

    //通用错误
    val errorEvent = MutableLiveData<FufeiCommonHttpErrorBean>()

    //配置
    val configData = MutableLiveData<FufeiCommonSettingConfigBean>()

    //校验登录
    val checkLoginData = MutableLiveData<FufeiCommonCheckLoginBean>()

    //获取套餐列表
    val planListData = MutableLiveData<FufeiCommonPlanBean>()

    //获取套餐H5
    val payH5Data = MutableLiveData<FufeiCommonPayH5Bean>()

    //查询订单
    val checkOrderData = MutableLiveData<FufeiCommonCheckOrderBean>()

    //微信登录
    val weixinLoginData = MutableLiveData<FufeiCommonCheckLoginBean>()

    //手机号登录
    val uverifyLoginData = MutableLiveData<FufeiCommonCheckLoginBean>()

    //手机号登录
    val phoneLoginData = MutableLiveData<FufeiCommonCheckLoginBean>()

    //发送验证码
    val captchaData = MutableLiveData<String>()

    //获取配置
    fun getConfig(context: Context) {
        FufeiCommonApiUtil.apiGetConfig(context, object :
            FufeiCommonHttpCallback {
            override fun success(json: String) {
                // Assigning value below uses LiveData.setValue, which must run on the main thread,
                // so these callbacks have to be delivered there.
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonSettingConfigBean::class.java)
                // With no data nothing is persisted, but the bean is still posted to configData.
                if (bean.data != null) {
                    // The single stored kefu slot holds qiyukf_key when kf is "qiyu", otherwise
                    // qq_url. checkLoginUtil later passes this value to Unicorn.init.
                    if (bean.data!!.kf == "qiyu"){
                        FufeiCommonDataUtil.saveKefu(context, bean.data!!.qiyukf_key)
                    } else {
                        FufeiCommonDataUtil.saveKefu(context, bean.data!!.qq_url)
                    }
                    FufeiCommonDataUtil.savePayUrl(context, bean.data!!.payage_url)
                    FufeiCommonDataUtil.savePayagency(context, bean.data!!.pay_agency)
                    // pay_agency2 is stored in its string form.
                    FufeiCommonDataUtil.savePayagency2(context, bean.data!!.pay_agency2.toString())
                }
                configData.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "getConfig"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    //校验登录
    fun checkLogin(context: Context) {
        // An empty stored JWT means no session. The method returns without a request, so neither
        // checkLoginData nor errorEvent changes.
        if (FufeiCommonDataUtil.getJWT(context) == "")
            return
        FufeiCommonApiUtil.apiCheckLogin(context, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonCheckLoginBean::class.java)
                checkLoginData.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "checkLogin"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    /**
     * Decides VIP status from bean.code and bean.data.vip, and writes the results to
     * FufeiCommonDataUtil. A null bean or null data skips all of that and only reports
     * getVip(false). The callback is optional; every branch still updates storage.
     */
    fun checkLoginUtil(mContext: Context, bean: FufeiCommonCheckLoginBean?, callback: FufeiCommonCheckLoginCallback?) {
        var vipBool = false
        if (bean?.data != null) {
            // Only a 200 reply refreshes the stored JWT. This is where login beans from
            // weixinLogin, uverifyLogin or phoneLogin get their token saved.
            if (bean.code == 200) {
                FufeiCommonDataUtil.saveJWT(mContext, bean.data!!.jwt)
                if (bean.data!!.vip != null) {
                    // A vip object whose status is not 1 leaves vipBool false and keeps the
                    // previously stored VIP name and end date untouched.
                    if (bean.data!!.vip!!.status == 1) {
                        // Both stamps come from the server reply and share one pattern. Expiry is
                        // therefore judged against the server's now_date, not the device clock.
                        val nowTime = QxqUtils.date2TimeStamp(bean.data!!.vip!!.now_date, "yyyy-MM-dd HH:mm:ss")
                        val endTime = QxqUtils.date2TimeStamp(bean.data!!.vip!!.expired_at, "yyyy-MM-dd HH:mm:ss")
                        // Equal timestamps count as still valid. Only a now_date strictly after
                        // expired_at triggers vipExpire, and getVip(false) still follows at the
                        // end.
                        if (nowTime > endTime) {
                            callback?.vipExpire()
                        } else {
                            vipBool = true
                            FufeiCommonDataUtil.saveUserVipTypeName(mContext, bean.data!!.vip!!.vipname)
                            FufeiCommonDataUtil.saveUserVipEndDate(mContext, bean.data!!.vip!!.expired_at)
                        }
                    }
                }else {
                    // No vip object at all clears the stored VIP name and end date.
                    FufeiCommonDataUtil.saveUserVipTypeName(mContext, "")
                    FufeiCommonDataUtil.saveUserVipEndDate(mContext, "")
                }
            } else if (bean.code == 403) {
                // loginExpire fires before the stored JWT and user fields are cleared, so the
                // callback can still read the old values. Codes other than 200 and 403 change no
                // stored data.
                callback?.loginExpire()
                FufeiCommonDataUtil.saveJWT(mContext, "")
                FufeiCommonDataUtil.saveUserName(mContext, "")
                FufeiCommonDataUtil.saveUserId(mContext, "")
                FufeiCommonDataUtil.saveUserAvatar(mContext, "")
                FufeiCommonDataUtil.saveUserVipEndDate(mContext, "")
                FufeiCommonDataUtil.saveUserVipTypeName(mContext, "")
            }
            // Unicorn is set up whenever data is non-null, whatever the code, including after a
            // 403 clears the session.
            val kefu = FufeiCommonDataUtil.getKefu(mContext)
            if (vipBool) {
                val options = YSFOptions()
                options.statusBarNotificationConfig = StatusBarNotificationConfig()
                Unicorn.init(mContext, kefu, options, FufeiCommonGlideImageLoader(mContext))
                // A valid VIP passes viptype and actived_at to the customer-service user info.
                // Otherwise level 0 and an empty activation time are used.
                Unicorn.setUserInfo(FufeiCommonKFUtil.getYSFUserInfo(mContext,bean.data!!.vip!!.viptype,bean.data!!.nickname,bean.data!!.vip!!.actived_at))
            } else {
                val options = YSFOptions()
                options.statusBarNotificationConfig = StatusBarNotificationConfig()
                Unicorn.init(mContext, kefu, options, FufeiCommonGlideImageLoader(mContext))
                //用户信息 必须 设置 VIP等级，如无VIP填0
                Unicorn.setUserInfo(FufeiCommonKFUtil.getYSFUserInfo(mContext,0,bean.data!!.nickname,""))
            }
        }
        // Runs on every path, including a null bean, and after any vipExpire or loginExpire call.
        // It is true only when a status-1 VIP has not passed expired_at.
        callback?.getVip(vipBool)
    }
    //获取套餐列表
    fun getPlanList(context: Context) {
        FufeiCommonApiUtil.apiGetPlanList(context, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                // The raw JSON is saved before parsing, so the plan list can be read back from
                // FufeiCommonDataUtil without another request.
                FufeiCommonDataUtil.savePlanList(context, json)
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonPlanBean::class.java)
                planListData.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "getPlanList"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    //获取套餐H5
    fun getPayH5(context: Context, planId: String, agency: String) {
        // planId and agency go to the API unchanged; the reply bean is posted as is.
        FufeiCommonApiUtil.apiGetPayH5(context, planId, agency, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonPayH5Bean::class.java)
                payH5Data.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "getPayH5"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    //查询订单
    fun checkOrder(context: Context, orderId: String) {
        // The order reply is posted without interpretation; observers read its status from the
        // bean.
        FufeiCommonApiUtil.apiCheckOrder(context, orderId, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonCheckOrderBean::class.java)
                checkOrderData.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "checkOrder"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    //微信登录
    fun weixinLogin(context: Context, code: String) {
        // The login bean is posted without saving its JWT. Nothing is stored until the bean is
        // passed to checkLoginUtil.
        FufeiCommonApiUtil.apiLoginWeixin(context, code, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonCheckLoginBean::class.java)
                weixinLoginData.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "weixinLogin"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    //手机号登录
    fun uverifyLogin(context: Context, token: String) {
        // Like weixinLogin, but the server exchanges token instead of code. The result is posted
        // to uverifyLoginData.
        FufeiCommonApiUtil.apiUverifyLogin(context, token, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonCheckLoginBean::class.java)
                uverifyLoginData.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "phoneLogin"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    //手机号登录
    fun phoneLogin(context: Context, phone: String, captcha: String) {
        // The phone and captcha are sent together, so sendCaptcha is expected to have run first
        // for the same phone.
        FufeiCommonApiUtil.apiLoginPhone(context, phone, captcha, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                val bean = FufeiCommonGsonUtils.fromJson(json, FufeiCommonCheckLoginBean::class.java)
                phoneLoginData.value = bean
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "phoneLogin"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

    //发送验证码
    fun sendCaptcha(context: Context, phone: String) {
        FufeiCommonApiUtil.apiSendcaptcha(context, phone, object : FufeiCommonHttpCallback {
            override fun success(json: String) {
                // The reply body goes out as is, without a JSON parse.
                captchaData.value = json
            }

            override fun fail(error: String) {
                val bean = FufeiCommonHttpErrorBean()
                bean.methodName = "sendCaptcha"
                bean.error = error
                errorEvent.value = bean
            }

        })
    }

}
