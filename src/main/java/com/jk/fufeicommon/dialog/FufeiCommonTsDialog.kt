/*
 * Builds a centred two-button prompt whose setters return the dialog itself, so message, labels,
 * colours and callback can be chained before show(). Each button closes the dialog and then calls
 * the matching TsDialogCallBack method. callBack is lateinit, so setCallBack must run before any
 * button is tapped; otherwise the click throws. The back key can cancel the dialog without calling
 * the callback.
 */
package com.jk.fufeicommon.dialog

import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.WindowManager
import com.jk.fufeicommon.R
import com.qxq.utils.QxqUtils
import kotlinx.android.synthetic.main.fufeicommon_dialog_ts.*

class FufeiCommonTsDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    private lateinit var callBack: TsDialogCallBack

    init {
        setContentView(R.layout.fufeicommon_dialog_ts)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        // Width is four fifths of the value from QxqUtils.getWidth, so 1080 gives 864.
        window!!.attributes.width = (QxqUtils.getWidth(context) * 4 / 5)
        window!!.attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.attributes.gravity = Gravity.CENTER

        // The dialog is dismissed before the callback runs, so the callback may show another
        // dialog without this one still on screen.
        btn1.setOnClickListener {
            dismiss()
            callBack.btn1()
        }
        btn2.setOnClickListener {
            dismiss()
            callBack.btn2()
        }
    }


    // Only this overload sets LinkMovementMethod, so clickable spans in the message respond to
    // taps. The SpannableString overload does not set it.
    fun setMessage(text: SpannableStringBuilder): FufeiCommonTsDialog {
        this.message.text = text
        this.message.movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    fun setMessage(text: SpannableString): FufeiCommonTsDialog {
        this.message.text = text
        return this
    }

    fun setMessage(text: String): FufeiCommonTsDialog {
        this.message.text = text
        return this
    }

    fun setBtn1Text(text: String): FufeiCommonTsDialog {
        this.btn1.text = text
        return this
    }

    fun setBtn2Text(text: String): FufeiCommonTsDialog {
        this.btn2.text = text
        return this
    }

    fun setBtn1TextColor(color: Int): FufeiCommonTsDialog {
        btn1.setTextColor(color)
        return this
    }

    fun setBtn2TextColor(color: Int): FufeiCommonTsDialog {
        btn2.setTextColor(color)
        return this
    }


    interface TsDialogCallBack {
        fun btn1()
        fun btn2()
    }

    fun setCallBack(callBack: TsDialogCallBack): FufeiCommonTsDialog {
        this.callBack = callBack
        return this
    }

}
