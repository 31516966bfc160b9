/*
 * Runs the login screen: a WeChat sign-in and, when the app enables it, a one-click phone-number
 * sign-in through the Umeng verify SDK, with a fallback to a separate phone login screen. WeChat
 * login sends an auth request; the resulting code comes back as an event in onReceiveEvent and is
 * forwarded to the FufeiCommonHttpRequest view model. For phone login, sdkInit checks the
 * environment, accelerateLoginPage pre-fetches, configLoginTokenPort sets up the SDK's auth page,
 * and getLoginToken or the page's own button yields a token for uverifyLogin. Both paths end in
 * the view model's LiveData, where loginSuccess stores the user data, broadcasts LOGIN_SUCCESS and
 * closes the screen.
 */
package com.jk.fufeicommon.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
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
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMAuthUIControlClickListener
import com.umeng.umverify.listener.UMPreLoginResultListener
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.model.UMTokenRet
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig

class FufeiCommonLoginActivity : BaseActivity() {

    /**
     * Stays null unless sdkInit runs, which happens only when phone login is enabled; every `!!`
     * use below relies on that.
     */
    private var mPhoneNumberAuthHelper: UMVerifyHelper?=null

    private lateinit var tsDialog: FufeiCommonTsDialog

    /**
     * Mirrors the agreement checkbox on the SDK auth page. It starts false to match
     * setPrivacyState(false) and flips on each 700003 click callback. It is public so
     * LoginTokenPortViewClickListener can read it before starting WeChat login.
     */
    var checkboxState: Boolean = false

    private var mCheckListener: UMTokenResultListener? = null

    companion object {
        fun launchActivity (context: Context) {
            val intent = Intent(context, FufeiCommonLoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var httpRequest: FufeiCommonHttpRequest

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.fufeicommon_activity_login
    }

    /**
     * httpRequest must be assigned here before initListener subscribes to its LiveData, or the
     * lateinit access would throw.
     */
    override fun initData() {
        tsDialog = FufeiCommonTsDialog(this)
        httpRequest = ViewModelProvider(this).get(FufeiCommonHttpRequest::class.java)
    }

    override fun initLayout() {
        FufeiCommonEventBusUtils.register(this)
        setTcView()
        setBackBtn()
        // The phone button is shown only in the same branch that runs sdkInit, so the helper is
        // set whenever that button can be clicked.
        if (FufeiCommonUtil.getIsPhoneLogin(mContext)) {
            findViewById<TextView>(R.id.phoneLoginBtn).visibility  = View.VISIBLE
            sdkInit()
        } else {
            findViewById<TextView>(R.id.phoneLoginBtn).visibility  = View.GONE
        }

        // The agreement text is rebuilt with clickable titles; the LinkMovementMethod is what lets
        // the TextView pass taps to the ClickableSpans.
        findViewById<TextView>(R.id.checkboxmsg).text = getXySB("我已阅读并同意《隐私政策》和《用户协议》")
        findViewById<TextView>(R.id.checkboxmsg).movementMethod = LinkMovementMethod.getInstance()
    }


    override fun initListener() {
        findViewById<FrameLayout>(R.id.wxLoginBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.phoneLoginBtn).setOnClickListener(this)
        // A server reply counts as a WeChat login here; loginSuccess still checks the reply's code
        // before treating it as success.
        httpRequest.weixinLoginData.observe(this, Observer {
            dismissLoadingDialog()
            MoveActionClick.getInstance().postLogin("wechat")
            loginSuccess(it)
        })
        // The SDK auth page is an activity of its own, so it is closed before the result is shown.
        httpRequest.uverifyLoginData.observe(this, Observer {
            dismissLoadingDialog()
            if (null!= mPhoneNumberAuthHelper) {
                mPhoneNumberAuthHelper!!.quitLoginPage()
            }
            MoveActionClick.getInstance().postLogin("iphone")
            loginSuccess(it)
        })

        // The view model's error stream is shared, so only failures from the three login calls are
        // handled here; errors from other methods are ignored by this screen.
        httpRequest.errorEvent.observe(this, Observer {
            if (it.methodName == "weixinLogin" || it.methodName == "phoneLogin" || it.methodName == "uverifyLogin") {
                dismissLoadingDialog()
                if (null!= mPhoneNumberAuthHelper) {
                    mPhoneNumberAuthHelper!!.quitLoginPage()
                }
                QxqToastUtil.toast(mContext, "登陆失败,请稍后再试!"+it.error)
            }
        })
    }

    /**
     * The clicked view is matched by comparing it with each button looked up by id. WeChat login
     * requires the agreement box to be ticked first, otherwise the prompt dialog is shown.
     */
    override fun onClick(v: View?) {
        when (v) {
            findViewById<FrameLayout>(R.id.wxLoginBtn) ->{
                if (!findViewById<RadioButton>(R.id.checkbox).isChecked) {
                    showTsDialog()
                } else {
                    wxLogin()
                }
            }

            findViewById<TextView>(R.id.phoneLoginBtn) ->{
                getLoginToken(5000)
            }
        }
    }

    /**
     * 第一步：初始化SDK
     */
    private fun sdkInit() {

        // checkEnvAvailable reports back through this listener; only result code 600024 moves on
        // to pre-login, and any other code or a failure leaves phone login at this step.
        mCheckListener = object : UMTokenResultListener {
            override fun onTokenSuccess(s: String) {
                try {
                    val ret = UMTokenRet.fromJson(s)
                    if ("600024" == ret.code) {
                        accelerateLoginPage(5000)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onTokenFailed(s: String) {
            }
        }
        mPhoneNumberAuthHelper = UMVerifyHelper.getInstance(this, mCheckListener)
        mPhoneNumberAuthHelper!!.setAuthSDKInfo(FufeiCommonUtil.getPhoneLoginToken(mContext))
        // The result is delivered asynchronously to mCheckListener, not returned.
        mPhoneNumberAuthHelper!!.checkEnvAvailable(2)
    }

    /**
     * 二(1)步：一键预登录
     */
    fun accelerateLoginPage(timeOut: Int) {
        // A pre-login success prepares the auth page, and a failure sends the user to the manual
        // phone login screen.
        mPhoneNumberAuthHelper!!.accelerateLoginPage(timeOut, object : UMPreLoginResultListener {
            override fun onTokenSuccess(ret: String) {
                configLoginTokenPort()
            }
            override fun onTokenFailed(vendor: String, ret: String) {
                getPhoneNumFail()
            }
        })
    }

    /**
     * 手机号预取号失败回调
     */
    private fun getPhoneNumFail() {
        dismissLoadingDialog()
        // The target screen is started before this one closes; finish is delayed by 1000 ms on the
        // main looper rather than called at once.
        startActivity(Intent(mContext,FufeiCommonPhoneLoginActivity::class.java))
        mPhoneNumberAuthHelper?.quitLoginPage()
        Handler().postDelayed(Runnable {
            finish()
        },1000)
    }

    /**
     * 二(2)步：获取tokenId
     */
    fun getLoginToken(timeOut: Int) {
        // Token code 600000 carries the token used for the server login; 600001 and the failure
        // codes 700000 and 700001 are left without action, and any other failure code falls back
        // to manual phone login. If the failure payload cannot be parsed, only the auth page is
        // closed.
        mPhoneNumberAuthHelper!!.setAuthListener(object : UMTokenResultListener {
            override fun onTokenSuccess(ret: String) {
                dismissLoadingDialog()
                try {
                    val fromJson = UMTokenRet.fromJson(ret)
                    if ("600001" == fromJson.code) {
                    }

                    if ("600000" == fromJson.code) {
                        val token = fromJson.token
                        uverifyLogin(token)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onTokenFailed(ret: String) {
                dismissLoadingDialog()
                try {
                    val fromJson = UMTokenRet.fromJson(ret)
                    when (fromJson.code) {
                        "700000" -> {

                        }
                        "700001" -> {

                        }
                        else -> {
                           getPhoneNumFail()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (null!= mPhoneNumberAuthHelper) {
                        mPhoneNumberAuthHelper!!.quitLoginPage()
                    }
                }
            }
        })
        // The token arrives later through the listener set just above, so it must be set before
        // this call.
        mPhoneNumberAuthHelper!!.getLoginToken(this, timeOut)
    }

    /**
     * 二(3)步：配置授权页
     */
    private fun configLoginTokenPort() {
        // The custom layout is added to the SDK auth page; its views are wired through
        // LoginTokenPortViewDelegate, which is given this activity.
        mPhoneNumberAuthHelper!!.addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.fufeicommon_layout_login_dsf, LoginTokenPortViewDelegate(this))
                .build()
        )

        mPhoneNumberAuthHelper!!.setUIClickListener(object : UMAuthUIControlClickListener {
            override fun onClick(code: String?, context: Context?, jsonObj: String?) {
                // 700000 closes the auth page, 700001 falls back to manual phone login, 700002
                // reads a token from the JSON payload and logs in with it, and 700003 toggles the
                // local copy of the checkbox state.
                when (code) {
                    "700000" -> {
                        if (null!= mPhoneNumberAuthHelper) {
                            mPhoneNumberAuthHelper!!.quitLoginPage()
                        }
                    }
                    "700001" -> {
                        getPhoneNumFail()
                    }
                    "700002" -> {
                        val fromJson = UMTokenRet.fromJson(jsonObj)
                        val token = fromJson.token
                        uverifyLogin(token)
                    }
                    "700003" -> {
                        //点击check box才会回调
                        checkboxState = !checkboxState
                    }
                }
            }
        })

        //定义授权页面的界面与协议条款
        mPhoneNumberAuthHelper!!.setAuthUIConfig(
            UMAuthUIConfig.Builder()
                .setAppPrivacyOne(
                    "《隐私政策》",
                    "http://download.appsite.example/html/pdf/yinsi.html"
                )
                .setAppPrivacyTwo(
                    "《用户协议》",
                    "http://download.appsite.example/html/pdf/yonghu.html"
                )
                .setAppPrivacyColor(Color.GRAY, ContextCompat.getColor(mContext, R.color.colorAccent))
                .setPrivacyState(false)
                .setCheckboxHidden(false)
                .setNavColor(Color.WHITE)
                .setNavTextColor(Color.WHITE)
                .setNavReturnImgPath("back_black_image")
                .setStatusBarHidden(false)
                .setStatusBarColor(Color.WHITE)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setLightColor(true)

                .setLogoImgPath("app_logo")
                .setLogoOffsetY(QxqUtils.dip2px(mContext, 28f))
                .setLogoHidden(false)

                .setSloganText("登录后继续操作")
                .setSloganTextColor(ContextCompat.getColor(mContext, R.color.black6))
                .setSloganTextSize(14)
                .setSloganOffsetY(QxqUtils.dip2px(mContext, 18f))


                .setSwitchAccText("其他手机号登录")


                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")

                .setUncheckedImgPath("check1")
                .setCheckedImgPath("check2")

                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                .setAuthPageActIn("open_activity_right_in", "open_activity_left_out")
                .setAuthPageActOut("open_activity_left_in", "open_activity_right_out")
                .create()
        )
    }

    /**
     * 二(4)步：一键登录接口
     */
    private fun uverifyLogin(token:String) {
        // The loading dialog stays up until the uverifyLoginData or errorEvent observer dismisses
        // it.
        showLoadingDialog(this,"登录中...")
        httpRequest.uverifyLogin(mContext,token)
    }

    /**
     * The text must contain both bracketed titles, since each span covers the 6 characters of one
     * title starting at its indexOf position. For "我已阅读并同意《隐私政策》和《用户协议》" the privacy span covers 7
     * to 13 and the agreement span covers 14 to 20.
     */
    private fun getXySB(contentText:String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(contentText)
        val privacyStart = contentText.indexOf("《隐私政策》")
        // Type 2 is passed for the privacy policy and type 1 for the user agreement;
        // FufeiCommonXYActivity receives it as the "type" extra.
        spannableStringBuilder.setSpan(MyClickSpan(2),privacyStart,privacyStart+6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),privacyStart,privacyStart+6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置前景色
        val agreementStart = contentText.indexOf("《用户协议》")
        spannableStringBuilder.setSpan(MyClickSpan(1),agreementStart,agreementStart+6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent)),agreementStart,agreementStart+6,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) //设置前景色
        return spannableStringBuilder
    }

    /**
     * Each tap opens FufeiCommonXYActivity with the document type that was given when the span was
     * built.
     */
    inner class MyClickSpan(type:Int) : ClickableSpan() {
        private var mType = 1
        init {
          this.mType = type
        }

        override fun onClick(widget: View) {
            val intent = Intent(mContext, FufeiCommonXYActivity::class.java)
            intent.putExtra("type",mType)
            startActivity(intent)
        }
    }

    private fun showTsDialog() {
        // This message contains both titles, so getXySB makes them clickable here too.
        tsDialog.setMessage(getXySB(
            "在您登录本应用之前，请您仔细阅读《用户协议》与《隐私政策》。我们将严格按照您同意的各项条款使用您的各项信息，以便为您提供更好的服务。\n" +
                    "如您同意此政策，清点击“同意”，继续进行登录。"))
            .setBtn2Text("同意并登录")
            .setBtn2TextColor(ContextCompat.getColor(mContext,R.color.colorAccent))
            .setBtn1Text("取消")
            .setBtn1TextColor(ContextCompat.getColor(mContext,R.color.black9))
            .setCallBack(object : FufeiCommonTsDialog.TsDialogCallBack{
                override fun btn1() {

                }
                // Agreeing through the dialog ticks the on-screen box, so a later tap goes
                // straight to wxLogin.
                override fun btn2() {
                    findViewById<RadioButton>(R.id.checkbox).isChecked = true
                    wxLogin()
                }
            }).show()
    }

    //微信登录
    private fun wxLogin() {
        // If WeChat is installed, the loading dialog stays up until onReceiveEvent gets a
        // LOGIN_CANCEL or LOGIN_ERROR event, or the login request settles in an observer.
        showLoadingDialog(this,"登录中...")
        val wxAppId = FufeiCommonUtil.getWxAppId(mContext)
        val api = WXAPIFactory.createWXAPI(mContext, wxAppId, true)
        api.registerApp(wxAppId)
        if (!api.isWXAppInstalled) {
            dismissLoadingDialog()
            QxqToastUtil.toast(mContext, "您还未安装微信客户端")
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test_neng"
            api.sendReq(req)
        }
    }

    private fun loginSuccess(it:FufeiCommonCheckLoginBean){
        // VIP name and end date are saved only when the status is 1 and the expiry, parsed as
        // "yyyy-MM-dd HH:mm:ss", is not yet in the past. Profile fields and the JWT are saved for
        // any successful reply, even without VIP data.
        if (it.code == 200 && it.data != null) {
            if (null != it.data!!.vip) {
                if (it.data!!.vip!!.status == 1) {
                    val timeStamp = QxqUtils.date2TimeStamp(it.data!!.vip!!.expired_at, "yyyy-MM-dd HH:mm:ss")
                    if (System.currentTimeMillis() <= timeStamp) {
                        FufeiCommonDataUtil.saveUserVipTypeName(mContext,it.data!!.vip!!.vipname)
                        FufeiCommonDataUtil.saveUserVipEndDate(mContext,it.data!!.vip!!.expired_at)
                    }
                }
            }
            FufeiCommonDataUtil.saveUserName(mContext,it.data!!.nickname)
            FufeiCommonDataUtil.saveUserId(mContext,it.data!!.id.toString())
            FufeiCommonDataUtil.saveUserAvatar(mContext,it.data!!.avatar)
            FufeiCommonDataUtil.saveJWT(mContext,it.data!!.jwt)
            QxqToastUtil.toast(mContext, "登录成功!")
            // Other screens learn of the login through this event before this screen finishes.
            FufeiCommonEventBusUtils.post(FufeiCommonEventMessage<Any>(FufeiCommonEventbusCode.LOGIN_SUCCESS, null))
            finish()
        } else {
            QxqToastUtil.toast(mContext, "登录失败,"+it.msg)
        }
    }

    /**
     * A LOGIN event carries the WeChat auth code in its data, which goes to the view model's
     * weixinLogin; cancel and error events only end the loading state and show a toast.
     */
    override fun onReceiveEvent(event: FufeiCommonEventMessage<*>?) {
        super.onReceiveEvent(event)
        if (event!!.code == FufeiCommonEventbusCode.LOGIN) {
            val code  = event.data.toString()
            httpRequest.weixinLogin(mContext,code)
        } else if(event.code == FufeiCommonEventbusCode.LOGIN_CANCEL) {
            QxqToastUtil.toast(mContext, "取消登录!")
            dismissLoadingDialog()
        } else if (event.code == FufeiCommonEventbusCode.LOGIN_ERROR) {
            dismissLoadingDialog()
            val msg = event.data.toString()
            QxqToastUtil.toast(mContext, msg)
        }
    }
}
