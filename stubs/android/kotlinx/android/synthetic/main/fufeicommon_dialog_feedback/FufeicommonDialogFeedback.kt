// Stand-in for the Kotlin Android Extensions synthetic view accessors (plugin no longer served) of
// layout fufeicommon_dialog_feedback, for the Dialog that shows it.
package kotlinx.android.synthetic.main.fufeicommon_dialog_feedback

import android.app.Dialog
import android.view.View
import android.widget.EditText
import com.jk.fufeicommon.R

val Dialog.feedback_tv: EditText get() = findViewById<EditText>(R.id.feedback_tv)!!

val Dialog.phone_tv: EditText get() = findViewById<EditText>(R.id.phone_tv)!!

val Dialog.cancelBtn: View get() = findViewById<View>(R.id.cancelBtn)!!

val Dialog.submitBtn: View get() = findViewById<View>(R.id.submitBtn)!!
