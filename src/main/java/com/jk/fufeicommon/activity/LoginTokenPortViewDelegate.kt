package com.jk.fufeicommon.activity

import android.view.View
import com.jk.fufeicommon.R
import com.umeng.umverify.view.UMAbstractPnsViewDelegate

/**
 * Custom view (fufeicommon_layout_login_dsf) on the one-click login page: its WeChat button.
 */
class LoginTokenPortViewDelegate(val activity: FufeiCommonLoginActivity) : UMAbstractPnsViewDelegate() {

    override fun onViewCreated(view: View) {
        view.findViewById<View>(R.id.wxLoginBtn).setOnClickListener(LoginTokenPortViewClickListener(this))
    }
}
