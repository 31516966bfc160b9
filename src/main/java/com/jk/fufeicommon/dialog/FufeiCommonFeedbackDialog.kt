/*
 * Shows a centred feedback form and sends the typed text and phone number in an HTTP GET request.
 * show() clears the inputs and disables submit, and typing any text enables it. The submit click
 * copies both inputs into fields and calls submitData, which reports the JSON reply by toast.
 */
package com.jk.fufeicommon.dialog

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import com.jk.fufeicommon.R
import com.jk.fufeicommon.utils.FufeiCommonUtil
import com.qxq.http.OnHttpCallBackListener
import com.qxq.utils.QxqHttpUtil
import com.qxq.utils.QxqToastUtil
import com.qxq.utils.QxqUtils
import kotlinx.android.synthetic.main.fufeicommon_dialog_feedback.*
import org.json.JSONObject
import java.net.URLEncoder

class FufeiCommonFeedbackDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    /**
     * Filled only by the submit click, just before submitData reads them, and reset to empty by
     * show().
     */
    private var feedbackContent = ""
    private var feedbackPhone = ""

    init {
        setContentView(R.layout.fufeicommon_dialog_feedback)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // Integer arithmetic, so a width of 1080 gives 972; a width of 1001 gives 900.
        window!!.attributes.width = (QxqUtils.getWidth(context) * 9 / 10)
        window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes.gravity = Gravity.CENTER

        //文字变化监听
        feedback_tv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Submit stays disabled from show() until this sees non-empty text; s is forced
                // non-null here.
                if (s!!.isNotEmpty()) {
                    submitBtn.setBackgroundResource(R.drawable.fufeicommon_blue_30dp_yuanjiao_sty)
                    submitBtn.isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })


        cancelBtn.setOnClickListener {
            dismiss()
        }
        submitBtn.setOnClickListener {

            // Appends a version/brand/model tag in double braces, so typing "hi" sends
            // "hi{{version/brand/model}}".
            feedbackContent = feedback_tv.text.toString() + "{{" + FufeiCommonUtil.getVersion(context) + "/" + Build.BRAND + "/" + Build.MODEL + "}}"
            feedbackPhone = phone_tv.text.toString()

            submitData()
        }
    }


    /**
     * Code 200 in the reply thanks the user and closes the dialog. Any other code toasts the
     * reply's msg field and leaves the form open for a retry. A request error shows a fixed
     * failure toast.
     */
    private fun submitData() {
        // user input is encoded so that characters like '&' or '#' cannot break the query
        val params = "api/soft/feedback?soft=${FufeiCommonUtil.getSoftName(context!!)}&content=${URLEncoder.encode(feedbackContent, "UTF-8")}&phoneNo=${URLEncoder.encode(feedbackPhone, "UTF-8")}"
        QxqHttpUtil.getInstance().get("https://api.example/" + params, object : OnHttpCallBackListener {
            override fun onComplete(json: String) {
                val jsonObject = JSONObject(json)
                if (jsonObject.getInt("code") == 200) {
                    QxqToastUtil.toast(context, "您的反馈我们已收到！")
                    dismiss()
                } else {
                    QxqToastUtil.toast(context, jsonObject.getString("msg"))
                }
            }

            override fun onError(error: String) {
                QxqToastUtil.toast(context, "提交反馈信息失败，请稍后再试！")
            }
        })
    }


    /**
     * Runs on every open, so a reused instance starts blank with submit disabled.
     */
    override fun show() {
        feedbackContent = ""
        feedbackPhone = ""
        feedback_tv.setText("")
        phone_tv.setText("")
        submitBtn.setBackgroundResource(R.drawable.fufeicommon_enabled_30dp_btn_sty)
        submitBtn.isEnabled = false

        super.show()
    }


}
