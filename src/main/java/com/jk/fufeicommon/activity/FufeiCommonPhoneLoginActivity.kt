/*
 * Runs a login screen that offers two paths: SMS code plus phone number, or WeChat authorization.
 * Both end in loginSuccess. Server calls go through a ViewModel, and initListener observes its
 * LiveData results for captcha, phone login, WeChat login and errors, so it needs the lateinit
 * httpRequest that initData creates. The WeChat path is split: wxLogin sends the SDK auth request,
 * and the resulting code comes back later as an event-bus message that onReceiveEvent forwards to
 * the server. Both login buttons require the agreement checkbox; if it is unticked, a consent
 * dialog resumes the chosen path once accepted.
 */
package com.jk.fufeicommon.activity

import android.content.Intent
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.jk.fufeicommon.R
import com.jk.fufeicommon.base.BaseActivity
import com.jk.fufeicommon.bean.FufeiCommonCheckLoginBean
import com.jk.fufeicommon.dialog.FufeiCommonTsDialog
import com.jk.fufeicommon.event.FufeiCommonEventBusUtils
import com.jk.fufeicommon.event.FufeiCommonEventMessage
import com.jk.fufeicommon.event.FufeiCommonEventbusCode
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest
import com.jk.fufeicommon.utils.FufeiCommonDataUtil
import com.jk.fufeicommon.utils.FufeiCommonUtil
import com.braredor.wechat.adbaselib.click.MoveActionClick
import com.qxq.utils.QxqToastUtil
import com.qxq.utils.QxqUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

class FufeiCommonPhoneLoginActivity : BaseActivity() {

    /**
     * Scoped to this activity; every server request and every result observed below goes through
     * it.
     */
    private lateinit var httpRequest: FufeiCommonHttpRequest
    /**
     * Consent dialog, created once in initData and reconfigured on each showTsDialog call.
     */
    private lateinit var tsDialog: FufeiCommonTsDialog
    /**
     * Kept as a field so onDestroy can cancel it; otherwise onTick could touch views after the
     * activity is gone.
     */
    private var timer: CountDownTimer? = null

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.fufeicommon_activity_phonelogin
    }

    override fun initData() {
        tsDialog = FufeiCommonTsDialog(this)
        httpRequest = ViewModelProvider(this)[FufeiCommonHttpRequest::class.java]
    }

    override fun initLayout() {
        // Registration is what lets onReceiveEvent receive the WeChat auth result, login cancel
        // and login error events.
        FufeiCommonEventBusUtils.register(this)

        setTcView()

        findViewById<TextView>(R.id.checkboxmsg).text =
            getXySB("我已阅读并同意《隐私政策》和《用户协议》")
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not respond to
        // taps.
        findViewById<TextView>(R.id.checkboxmsg).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Only the first occurrence of each bracketed title is marked, as a tappable, accent-coloured
     * range. Callers pass text that contains both titles, so neither indexOf lookup misses.
     */
    private fun getXySB(
        userServiceText: String
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder(userServiceText)
        //============================================================
        val privacyText = "《隐私政策》"
        val startIndex1 = userServiceText.indexOf(privacyText, 0) //起始位置
        // The privacy title opens the agreement screen with type 2; the user agreement below uses
        // type 1.
        val span1: ClickableSpan = MyClickSpan(2)
        builder.setSpan(
            span1,
            startIndex1,
            startIndex1 + privacyText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The colour span covers exactly the same range as the click span, so the visible
        // highlight matches the tappable area.
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
            startIndex1,
            startIndex1 + privacyText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //============================================================
        val agreementText = "《用户协议》"
        val startIndex2 = userServiceText.indexOf(agreementText, 0) //起始位置
        val span2: ClickableSpan = MyClickSpan(1)
        builder.setSpan(
            span2,
            startIndex2,
            startIndex2 + agreementText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),
            startIndex2,
            startIndex2 + agreementText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return builder
    }


    /**
     * A type of 1 resumes phone login; any other value resumes WeChat login. Accepting the dialog
     * repeats the same empty-field checks as onClick before calling the same login method.
     */
    private fun showTsDialog(type: Int) {
        tsDialog.setMessage(
            getXySB(
                "在您登录本应用之前，请您仔细阅读《用户协议》与《隐私政策》。" +
                        "我们将严格按照您同意的各项条款使用您的各项信息，以便为您提供更好的服务。\n" +
                        "如您同意此政策，清点击“同意”，继续进行登录。"
            )
        )
            .setBtn2Text("同意并登录")
            .setBtn2TextColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            .setBtn1Text("取消")
            .setBtn1TextColor(ContextCompat.getColor(mContext, R.color.black9))
            .setCallBack(object : FufeiCommonTsDialog.TsDialogCallBack {
                // Cancel leaves the checkbox unticked, so the next login tap shows this dialog
                // again.
                override fun btn1() {
                }

                override fun btn2() {
                    // The box is ticked before validation, so a later retry skips the dialog even
                    // if this attempt stops on an empty field.
                    findViewById<RadioButton>(R.id.checkbox).isChecked = true
                    if (type == 1) {
                        val phone =
                            findViewById<EditText>(R.id.phoneEdit).text.toString()
                        if (phone.isEmpty()) {
                            QxqToastUtil.toast(mContext, "请输入手机号码!")
                            return
                        }
                        val yzm = findViewById<EditText>(R.id.yzmEdit).text.toString()
                        if (yzm.isEmpty()) {
                            QxqToastUtil.toast(mContext, "请输入短信验证码!")
                            return
                        }
                        phoneLogin(phone, yzm)
                    } else {
                        wxLogin()
                    }
                }
            }).show()
    }

    /**
     * The loading dialog stays up after sendReq. It is dismissed only by the weixinLogin result or
     * error observer, or by a LOGIN_CANCEL or LOGIN_ERROR event in onReceiveEvent.
     */
    private fun wxLogin() {
        showLoadingDialog(this, "登录中...")
        val appId = FufeiCommonUtil.getWxAppId(mContext)
        val wxapi = WXAPIFactory.createWXAPI(mContext, appId, true)
        wxapi.registerApp(appId)
        // A missing WeChat client is detected before any request is sent, so the loading dialog
        // just shown must be hidden here.
        if (!wxapi.isWXAppInstalled) {
            dismissLoadingDialog()
            QxqToastUtil.toast(mContext, "您还未安装微信客户端")
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_sdk_demo_test_neng"
        wxapi.sendReq(req)
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.closeBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.yzmBtn).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.loginBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.wxLogin).setOnClickListener(this)
        // Both login observers record the channel with MoveActionClick and then share loginSuccess
        // for storage and navigation.
        httpRequest.weixinLoginData.observe(this) {
            dismissLoadingDialog()
            MoveActionClick.getInstance().postLogin("wechat")
            loginSuccess(it)
        }
        httpRequest.phoneLoginData.observe(this) {
            dismissLoadingDialog()
            MoveActionClick.getInstance().postLogin("iphone")
            loginSuccess(it)
        }
        // The captcha result is a raw JSON string. Code 200 starts a 60 000 ms countdown that
        // ticks every 1 000 ms; any other code shows the server's msg. A missing code field makes
        // getInt throw.
        httpRequest.captchaData.observe(this) {
            dismissLoadingDialog()
            val data = JSONObject(it)
            val code = data.getInt("code")
            if (code == 200) {
                QxqToastUtil.toast(mContext, "验证码已发送!")
                //启动倒计时
                timer = object : CountDownTimer(60000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // The button is disabled on every tick, which blocks a second request
                        // during the countdown. With 59 400 ms left, integer division gives the
                        // label "59秒后重试".
                        findViewById<TextView>(R.id.yzmBtn).isEnabled = false
                        findViewById<TextView>(R.id.yzmBtn).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.black9
                            )
                        )
                        findViewById<TextView>(R.id.yzmBtn).text = "${millisUntilFinished / 1000}秒后重试"
                    }

                    override fun onFinish() {
                        // On finish the button is re-enabled, its accent colour restored and its
                        // label set to "重新获取".
                        findViewById<TextView>(R.id.yzmBtn).isEnabled = true
                        findViewById<TextView>(R.id.yzmBtn).setTextColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.colorAccent
                            )
                        )
                        findViewById<TextView>(R.id.yzmBtn).text = "重新获取"
                    }
                }.start()
            } else {
                QxqToastUtil.toast(mContext, data.getString("msg"))
            }
        }

        // Errors are routed by the failing request's method name. Login failures clear the loading
        // dialog; a captcha failure only shows a toast, since onClick shows no loading dialog
        // before sendCaptcha.
        httpRequest.errorEvent.observe(this) {
            if (it.methodName == "weixinLogin" ||
                it.methodName == "phoneLogin" ||
                it.methodName == "uverifyLogin"
            ) {
                dismissLoadingDialog()
                val msg = it.error
                QxqToastUtil.toast(mContext, "登陆失败,请稍后再试!${msg}")
            } else if (it.methodName == "sendCaptcha") {
                QxqToastUtil.toast(mContext, "验证码发送失败!")
            }
        }
    }

    override fun onDestroy() {
        // The countdown is cancelled before super.onDestroy so no further callbacks reach this
        // activity.
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * Each branch compares the clicked view with the matching view looked up by id; views outside
     * these four are ignored.
     */
    override fun onClick(view: View?) {
        if (view == findViewById<ImageView>(R.id.closeBtn)) {
            backAnim()
        } else if (view == findViewById<TextView>(R.id.yzmBtn)) {
            val phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
            if (phone.isNotEmpty()) {
                httpRequest.sendCaptcha(mContext, phone)
            } else {
                QxqToastUtil.toast(mContext, "请输入手机号码!")
            }
        } else if (view == findViewById<FrameLayout>(R.id.loginBtn)) {
            // The phone login is gated on the agreement checkbox; otherwise the consent dialog
            // takes over with type 1.
            if (!findViewById<RadioButton>(R.id.checkbox).isChecked) {
                showTsDialog(1)
                return
            }
            val phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
            if (phone.isEmpty()) {
                QxqToastUtil.toast(mContext, "请输入手机号码!")
                return
            }
            val yzm = findViewById<EditText>(R.id.yzmEdit).text.toString()
            if (yzm.isEmpty()) {
                QxqToastUtil.toast(mContext, "请输入短信验证码!")
                return
            }
            phoneLogin(phone, yzm)
        } else if (view == findViewById<TextView>(R.id.wxLogin)) {
            // The WeChat login has the same gate, handing off to the consent dialog with type 2.
            if (!findViewById<RadioButton>(R.id.checkbox).isChecked) {
                showTsDialog(2)
                return
            }
            wxLogin()
        }

    }

    /**
     * Passing 0, 0 right after finish suppresses the exit transition.
     */
    private fun backAnim() {
        finish()
        overridePendingTransition(0, 0)
    }


    /**
     * The loading dialog shown here is dismissed by the phoneLoginData or errorEvent observer.
     */
    private fun phoneLogin(phone: String, yzm: String) {
        showLoadingDialog(this, "登录中...")
        httpRequest.phoneLogin(mContext, phone, yzm)
    }

    /**
     * Success requires code 200 and non-null data; data itself is asserted non-null. Nickname, id,
     * avatar and JWT are saved on every success. VIP name and end date are saved only when status
     * is 1 and expired_at, parsed as "yyyy-MM-dd HH:mm:ss", is not yet past; otherwise the
     * previously stored VIP values are left as they are.
     */
    private fun loginSuccess(data: FufeiCommonCheckLoginBean?) {
        if (data!!.code == 200 && data.data != null) {
            if (data.data!!.vip != null) {
                if (data.data!!.vip!!.status == 1) {
                    val time = QxqUtils.date2TimeStamp(
                        data.data!!.vip!!.expired_at,
                        "yyyy-MM-dd HH:mm:ss"
                    )
                    // The comparison is inclusive, so an expiry equal to the current millisecond
                    // still counts as active.
                    if (System.currentTimeMillis() <= time) {
                        FufeiCommonDataUtil.saveUserVipTypeName(
                            mContext,
                            data.data!!.vip!!.vipname
                        )
                        FufeiCommonDataUtil.saveUserVipEndDate(
                            mContext,
                            data.data!!.vip!!.expired_at
                        )
                    }
                }
            }
            FufeiCommonDataUtil.saveUserName(mContext, data.data!!.nickname)
            FufeiCommonDataUtil.saveUserId(mContext, data.data!!.id.toString())
            FufeiCommonDataUtil.saveUserAvatar(mContext, data.data!!.avatar)
            FufeiCommonDataUtil.saveJWT(mContext, data.data!!.jwt)
            QxqToastUtil.toast(mContext, "登录成功!")
            // LOGIN_SUCCESS is posted with a null payload before finish, so other screens learn of
            // the login while this one closes.
            FufeiCommonEventBusUtils.post(
                FufeiCommonEventMessage<Any?>(
                    FufeiCommonEventbusCode.LOGIN_SUCCESS,
                    null
                )
            )
            finish()
        } else {
            // On failure the screen stays open and shows the server's msg.
            QxqToastUtil.toast(mContext, "登录失败," + data.msg)
        }
    }

    /**
     * Tapping the span opens FufeiCommonXYActivity with the "type" extra. The default of 1 is
     * always replaced in init by the constructor argument.
     */
    inner class MyClickSpan(type: Int) : ClickableSpan() {
        private var mType = 1

        init {
            mType = type
        }

        override fun onClick(widget: View) {
            val intent = Intent(mContext, FufeiCommonXYActivity::class.java)
            intent.putExtra("type", mType)
            startActivity(intent)
        }
    }

    /**
     * The event is asserted non-null. A LOGIN event carries the WeChat auth code, read through
     * toString, which is exchanged with the server. The loading dialog from wxLogin stays up until
     * that result arrives. Event codes other than these three are ignored here.
     */
    override fun onReceiveEvent(event: FufeiCommonEventMessage<*>?) {
        super.onReceiveEvent(event)
        if (event!!.code == FufeiCommonEventbusCode.LOGIN) {
            val code = event.data.toString()
            httpRequest.weixinLogin(mContext, code)
        } else if (event.code == FufeiCommonEventbusCode.LOGIN_CANCEL) {
            // Cancel and error end the WeChat path without reaching the server, so the loading
            // dialog from wxLogin is hidden here.
            QxqToastUtil.toast(mContext, "取消登录!")
            dismissLoadingDialog()
        } else if (event.code == FufeiCommonEventbusCode.LOGIN_ERROR) {
            dismissLoadingDialog()
            val msg = event.data.toString()
            QxqToastUtil.toast(mContext,msg)
        }
    }
}
