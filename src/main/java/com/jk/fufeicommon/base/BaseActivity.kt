package com.jk.fufeicommon.base

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.jk.fufeicommon.R
import com.jk.fufeicommon.event.FufeiCommonEventBusUtils
import com.jk.fufeicommon.event.FufeiCommonEventMessage
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the module's screens: onCreate sets the layout from setContentViewId, then calls
 * initData, initLayout and initListener in that order. Screens that want events register
 * themselves through FufeiCommonEventBusUtils; onDestroy unregisters them.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var mContext: Context

    //加载框
    lateinit var dlg: Dialog

    abstract fun setContentViewId(): Int

    abstract fun initData()

    abstract fun initLayout()

    abstract fun initListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(setContentViewId())
        initData()
        initLayout()
        initListener()
    }

    override fun onDestroy() {
        FufeiCommonEventBusUtils.unregister(this)
        super.onDestroy()
    }

    /**
     * 沉浸式状态栏
     */
    fun setTranslucentStatus(on: Boolean) {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
    }

    /**
     * 状态栏与标题栏同色
     */
    fun setTcView() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.fufeicommon_title_bg)
    }

    fun setBackBtn() {
        setBackBtn(View.OnClickListener { backAnimActivity() })
    }

    fun setBackBtn(listener: View.OnClickListener) {
        findViewById<View>(R.id.backBtn)?.setOnClickListener(listener)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.titleTv)?.text = title
    }

    fun showLoadingDialog(activity: Activity, msg: String) {
        showLoadingDialog(activity as Context, msg)
    }

    fun showLoadingDialog(context: Context, msg: String) {
        dismissLoadingDialog()
        dlg = ProgressDialog.show(context, null, msg, true, true)
    }

    fun dismissLoadingDialog() {
        if (::dlg.isInitialized && dlg.isShowing) {
            dlg.dismiss()
        }
    }

    fun backAnimActivity() {
        finish()
        overridePendingTransition(R.anim.open_activity_left_in, R.anim.open_activity_right_out)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveEvent(event: FufeiCommonEventMessage<*>?) {
    }
}
