/*
 * Shows the signed-in account's device ID, user id, name and avatar, and lets the user copy the
 * device ID or sign out. initData stores the device ID in mnString, initLayout fills the views
 * from that field and from FufeiCommonDataUtil, and initListener wires the copy, logout and
 * zhuxiao buttons. Each sign-out button first asks for confirmation in a FufeiCommonTsDialog, then
 * shows a loading dialog and calls logout(). A server reply with code 200 clears every stored user
 * field, posts a LOGOUT event and closes the screen; any other reply or a network error only shows
 * a toast.
 */
package com.jk.fufeicommon.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.jk.fufeicommon.R
import com.jk.fufeicommon.base.BaseActivity
import com.jk.fufeicommon.dialog.FufeiCommonTsDialog
import com.jk.fufeicommon.event.FufeiCommonEventBusUtils
import com.jk.fufeicommon.event.FufeiCommonEventMessage
import com.jk.fufeicommon.event.FufeiCommonEventbusCode
import com.jk.fufeicommon.utils.DeviceUtils
import com.jk.fufeicommon.utils.FufeiCommonDataUtil
import com.jk.fufeicommon.utils.FufeiCommonUtil
import com.qxq.http.OnHttpCallBackListener
import com.qxq.utils.QxqHttpUtil
import com.qxq.utils.QxqToastUtil
import com.qxq.utils.QxqUtils
import org.json.JSONObject

class FufeiCommonUserInfoActivity : BaseActivity() {
    /**
     * Device ID shown in the mn view and copied by the copy button; it stays empty until initData
     * sets it.
     */
    private var mnString = ""

    companion object {
        /**
         * No extras are needed, since everything shown comes from the device and from stored user
         * data.
         */
        fun launchActivity(context: Context) {
            context.startActivity(Intent(context, FufeiCommonUserInfoActivity::class.java))
        }
    }

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.fufeicommon_activity_userinfo
    }

    override fun initData() {
        // Read once here so that the text on screen and the copied text are the same value.
        mnString = DeviceUtils.getDeviceId(mContext)
    }

    override fun initLayout() {
        setTcView()
        setTitle("我的信息")
        setBackBtn(View.OnClickListener { finishAfterTransition() })
        findViewById<TextView>(R.id.mn).text = mnString
        findViewById<TextView>(R.id.userId).text = FufeiCommonDataUtil.getUserId(mContext)
        findViewById<TextView>(R.id.userName).text = FufeiCommonDataUtil.getUserName(mContext)
        // The avatar is a square a quarter of the width QxqUtils.getWidth reports, using integer
        // division: a width of 1080 gives 270 by 270.
        findViewById<ImageView>(R.id.userAvatar).layoutParams.width = QxqUtils.getWidth(mContext) / 4
        findViewById<ImageView>(R.id.userAvatar).layoutParams.height = QxqUtils.getWidth(mContext) / 4
        // An empty stored avatar shows the bundled default; otherwise Glide loads the stored value
        // and crops it to a circle.
        if (FufeiCommonDataUtil.getUserAvatar(mContext).isNotEmpty()) {
            Glide.with(mContext).load(FufeiCommonDataUtil.getUserAvatar(mContext))
                    .apply(RequestOptions.bitmapTransform(CircleCrop())).into(findViewById<ImageView>(R.id.userAvatar))
        } else {
            findViewById<ImageView>(R.id.userAvatar).setImageResource(R.mipmap.fufeicommon_useravatar_default)
        }
    }

    override fun initListener() {
        findViewById<TextView>(R.id.copyMn).setOnClickListener(View.OnClickListener {
            QxqUtils.copyText(mContext, mnString)
            QxqToastUtil.toast(mContext, "机器码已复制")
        })
        findViewById<TextView>(R.id.logoutBtn).setOnClickListener(View.OnClickListener {
            // Only btn2 (the confirm button) acts; btn1 is left empty, so cancelling changes
            // nothing.
            FufeiCommonTsDialog(this)
                    .setMessage("是否确认退出当前账号")
                    .setBtn2Text("确定")
                    .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                    .setBtn1Text("取消")
                    .setCallBack(object : FufeiCommonTsDialog.TsDialogCallBack {
                        override fun btn2() {
                            // The loading dialog stays up until logout()'s callback dismisses it,
                            // on success and on error alike.
                            showLoadingDialog(this@FufeiCommonUserInfoActivity, "处理中...")
                            logout()
                        }

                        override fun btn1() {
                        }
                    })
                    .show()
        })
        findViewById<TextView>(R.id.zhuxiaoBtn).setOnClickListener(View.OnClickListener {
            // This confirmation runs the same logout() call as the logout button.
            FufeiCommonTsDialog(this)
                    .setMessage("账号注销后，所有会员权益也将全部删除！确定要注销该账号吗？")
                    .setBtn2Text("确定")
                    .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
                    .setBtn1Text("取消")
                    .setCallBack(object : FufeiCommonTsDialog.TsDialogCallBack {
                        override fun btn2() {
                            showLoadingDialog(this@FufeiCommonUserInfoActivity, "处理中...")
                            logout()
                        }

                        override fun btn1() {
                        }
                    })
                    .show()
        })
    }

    fun logout() {
        // The soft name, device ID and stored JWT are placed into the query with String.format,
        // which inserts them as they are without URL-encoding.
        var url = String.format("api/client/logout?soft=%s&mn=%s&jwt=%s", FufeiCommonUtil.getSoftName(mContext), DeviceUtils.getDeviceId(mContext), FufeiCommonDataUtil.getJWT(mContext))
        QxqHttpUtil.getInstance().get("https://api.example/" + url, object : OnHttpCallBackListener {
            override fun onComplete(json: String?) {
                dismissLoadingDialog()
                var response = JSONObject(json)
                // Only a JSON "code" of exactly 200 counts as success.
                if (response.getInt("code") == 200) {
                    // Stored fields are cleared before the LOGOUT event is posted, so any listener
                    // that reads user data sees empty values.
                    FufeiCommonDataUtil.saveJWT(mContext, "")
                    FufeiCommonDataUtil.saveUserName(mContext, "")
                    FufeiCommonDataUtil.saveUserId(mContext, "")
                    FufeiCommonDataUtil.saveUserAvatar(mContext, "")
                    FufeiCommonDataUtil.saveUserVipEndDate(mContext, "")
                    FufeiCommonDataUtil.saveUserVipTypeName(mContext, "")
                    FufeiCommonEventBusUtils.post(FufeiCommonEventMessage<Any>(FufeiCommonEventbusCode.LOGOUT, null))
                    finishAfterTransition()
                } else {
                    // On failure the stored login data is kept and the screen stays open.
                    QxqToastUtil.toast(mContext, "退出登录失败，请稍后再试！")
                }
            }

            override fun onError(error: String?) {
                dismissLoadingDialog()
                QxqToastUtil.toast(mContext, "退出登录失败，请稍后再试！")
            }

        })
    }

    override fun onClick(v: View?) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back closes the screen with its exit transition; any other key returns false without
        // calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAfterTransition()
            return true
        }
        return false
    }
}
