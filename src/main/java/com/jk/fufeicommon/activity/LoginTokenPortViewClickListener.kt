/*
 * Handles a tap on the custom WeChat button inside the SDK auth page. It reads the owning login
 * activity from the delegate and starts WeChat authorization only after the auth-page agreement
 * box has been ticked.
 */
package com.jk.fufeicommon.activity

import android.view.View

import com.jk.fufeicommon.utils.FufeiCommonUtil
import com.qxq.utils.QxqToastUtil
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

internal class LoginTokenPortViewClickListener constructor(private val loginTokenPortViewDelegate: LoginTokenPortViewDelegate):
    View.OnClickListener {

    override fun onClick(v: View) {
        val activity = loginTokenPortViewDelegate.activity
        // checkboxState is the activity's copy of the auth-page checkbox, toggled by the 700003
        // callback in configLoginTokenPort.
        if (!activity.checkboxState) {
            QxqToastUtil.toast(activity.mContext,"请勾选已阅读并同意服务条款、隐私政策、用户协议")
        } else {
            activity.showLoadingDialog(activity,"登录中...")
            //微信登录方式
            val wxAppId = FufeiCommonUtil.getWxAppId(activity.mContext)
            val api = WXAPIFactory.createWXAPI(activity.mContext, wxAppId, true)
            api.registerApp(wxAppId)
            // Without WeChat installed, the loading dialog is dismissed at once; otherwise the
            // result returns through the activity's onReceiveEvent.
            if (!api.isWXAppInstalled) {
                activity.dismissLoadingDialog()
                QxqToastUtil.toast(activity.mContext,"您还未安装微信客户端")
            } else {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test_neng"
                api.sendReq(req)
            }
        }
    }
}
