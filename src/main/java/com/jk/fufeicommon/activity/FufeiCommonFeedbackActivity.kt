/*
 * Collects feedback text and an optional phone number and sends them in a single GET request. A
 * click on feek_check calls sendIdea, which rejects empty text and appends the app version, device
 * brand and model to the message. It then shows a loading dialog and URL-encodes both fields into
 * the query string. A reply with code 200 confirms receipt and closes the screen, any other code
 * shows the server's msg, and a failed request shows a generic error.
 */
package com.jk.fufeicommon.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jk.fufeicommon.R
import com.jk.fufeicommon.base.BaseActivity
import com.jk.fufeicommon.utils.FufeiCommonUtil
import com.qxq.http.OnHttpCallBackListener
import com.qxq.utils.QxqHttpUtil
import com.qxq.utils.QxqToastUtil
import org.json.JSONObject
import java.net.URLEncoder

/**
 * 意见反馈
 */
class FufeiCommonFeedbackActivity : BaseActivity() {

    companion object{
        fun launchActivity(context: Context){
            context.startActivity(Intent(context, FufeiCommonFeedbackActivity::class.java))
        }
    }

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.fufeicommon_activity_feedback
    }

    override fun initLayout() {
        setTcView()
        setTitle("意见反馈")
        setBackBtn()
    }

    override fun initListener() {
        // The activity itself is the click handler; onClick passes on only clicks from this view.
        findViewById<TextView>(R.id.feek_check).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
        if (v == findViewById<TextView>(R.id.feek_check)) {
            sendIdea()
        }
    }

    /**
     * 发送意见
     */
    private fun sendIdea() {
        val version: String? = FufeiCommonUtil.getVersion(mContext)
        val phoneBrand: String = Build.BRAND
        val phoneModel: String = Build.MODEL
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.feedback_tv).text)) {
            QxqToastUtil.toast(mContext, "反馈内容不能为空")
            return
        }
        // Device details follow the text in double braces. For example, text abc with version V,
        // brand B and model M becomes abc{{V/B/M}}.
        val idea = findViewById<EditText>(R.id.feedback_tv).text.toString() + "{{" + version + "/" + phoneBrand + "/" + phoneModel + "}}"
        // The phone number is optional; an empty field is sent as an empty phoneNo.
        val phoneNum = findViewById<EditText>(R.id.phone_tv).text.toString()
        showLoadingDialog(this, "提交中...")
        // content and phoneNo are URL-encoded as UTF-8, so spaces, braces and non-ASCII text
        // survive in the query string. The soft name is inserted as it is.
        QxqHttpUtil.getInstance().get("https://feedback.example/" + String.format("api/soft/feedback?soft=%s&content=%s&phoneNo=%s", FufeiCommonUtil.getSoftName(mContext), URLEncoder.encode(idea, "UTF-8"), URLEncoder.encode(phoneNum, "UTF-8")), object: OnHttpCallBackListener{
            override fun onComplete(json: String?) {
                // The dialog is closed before the reply is parsed, so it disappears whatever code
                // comes back.
                if(dlg != null){
                    dlg.dismiss()
                }
                var response: JSONObject = JSONObject(json)
                // Only code 200 counts as received and leaves the screen through backAnimActivity.
                // Otherwise the screen stays open with the typed text, so the user can send again.
                if(response.getInt("code") == 200){
                    QxqToastUtil.toast(mContext, "您的反馈我们已收到！")
                    backAnimActivity()
                }else{
                    QxqToastUtil.toast(mContext, response.getString("msg"))
                }
            }
            override fun onError(error: String?) {
                // The error path closes the dialog through dismissLoadingDialog instead of
                // dismissing dlg directly.
                dismissLoadingDialog()
                QxqToastUtil.toast(mContext, "提交反馈信息失败，请稍后再试！")
            }
        })
    }
}
