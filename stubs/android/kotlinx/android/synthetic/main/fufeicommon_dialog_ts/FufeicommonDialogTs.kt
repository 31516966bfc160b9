// Stand-in for the Kotlin Android Extensions synthetic view accessors (plugin no longer served) of
// layout fufeicommon_dialog_ts, for the Dialog that shows it.
package kotlinx.android.synthetic.main.fufeicommon_dialog_ts

import android.app.Dialog
import android.widget.TextView
import com.jk.fufeicommon.R

val Dialog.btn1: TextView get() = findViewById<TextView>(R.id.btn1)!!

val Dialog.btn2: TextView get() = findViewById<TextView>(R.id.btn2)!!

val Dialog.message: TextView get() = findViewById<TextView>(R.id.message)!!
