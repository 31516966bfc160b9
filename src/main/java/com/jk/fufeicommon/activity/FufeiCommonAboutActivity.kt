/*
 * Shows the about screen: a title bar with a back button, the app version in the version row, and
 * two rows that open FufeiCommonXYActivity. The type extra sent with the intent selects the user
 * agreement or the privacy policy. initData and onClick have no work to do here.
 */
package com.jk.fufeicommon.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.jk.fufeicommon.R
import com.jk.fufeicommon.base.BaseActivity
import com.jk.fufeicommon.utils.FufeiCommonUtil
import com.qxq.views.ItemLayout

/**
 * 关于我们
 */
class FufeiCommonAboutActivity : BaseActivity() {

    companion object{
        fun launchActivity(context: Context){
            context.startActivity(Intent(context, FufeiCommonAboutActivity::class.java))
        }
    }

    override fun setContentViewId(): Int {
        // The translucent status bar is turned off here, before the layout id is returned.
        setTranslucentStatus(false)
        return R.layout.fufeicommon_activity_about
    }

    override fun initLayout() {
        setTcView()
        setBackBtn()
        setTitle("关于我们")
        var versionItem: ItemLayout = findViewById(R.id.verBtn)
        // The version name is shown with a leading v, so a version name X appears as vX.
        versionItem.setRText("v" + FufeiCommonUtil.getVersion(mContext))
    }

    override fun initListener() {
        //用户协议
        var yhxyBtn: ItemLayout = findViewById(R.id.yhxyBtn)
        yhxyBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                var intent: Intent = Intent(mContext, FufeiCommonXYActivity::class.java)
                // The type extra picks the document to show: 1 here for the user agreement, 2
                // below for the privacy policy.
                intent.putExtra("type", 1)
                startActivity(intent)
            }
        })

        //隐私政策
        var yszcBtn: ItemLayout = findViewById(R.id.yszcBtn)
        yszcBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                var intent: Intent = Intent(mContext, FufeiCommonXYActivity::class.java)
                intent.putExtra("type", 2)
                startActivity(intent)
            }
        })
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {
    }
}
