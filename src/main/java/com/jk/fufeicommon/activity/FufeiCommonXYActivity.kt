/*
 * Shows either the user agreement or the privacy policy as text fetched from the server.
 * launchActivity passes a "type" extra, initData reads it, and getData uses it to pick the title
 * and the endpoint name. When the request completes, the text is put into the content view with
 * "{appname}" replaced by the app_name string.
 */
package com.jk.fufeicommon.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.jk.fufeicommon.R
import com.jk.fufeicommon.base.BaseActivity
import com.jk.fufeicommon.utils.FufeiCommonUtil
import com.qxq.http.OnHttpCallBackListener
import com.qxq.utils.QxqHttpUtil
import org.json.JSONObject

class FufeiCommonXYActivity : BaseActivity() {
    /**
     * 1, which is also the default when the extra is missing, selects the agreement; any other
     * value selects the privacy policy.
     */
    private var type = 1

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.fufeicommon_activity_xy
    }

    override fun initData() {
        type = intent.getIntExtra("type", 1)
    }

    override fun initLayout() {
        setTcView()
        setBackBtn()
        getData()
    }

    private fun getData() {
        var apiName: String
        if (type == 1) {
            setTitle("用户协议")
            apiName = "agreement"

        } else {
            setTitle("隐私政策")
            apiName = "privacy-policy"
        }
        // The soft and channel names go into the query string, for example
        // api/soft/agreement?soft=...&channel=....
        var url = String.format("api/soft/%s?soft=%s&channel=%s", apiName, FufeiCommonUtil.getSoftName(mContext), FufeiCommonUtil.getChannelName(mContext))
        QxqHttpUtil.getInstance().get("http://api.example/" + url, object : OnHttpCallBackListener {
            override fun onComplete(json: String?) {
                var data = JSONObject(json).getJSONObject("data")
                // The field name is apiName with hyphens turned into underscores, so
                // "privacy-policy" is read from "privacy_policy".
                findViewById<TextView>(R.id.content).text = data.getString(apiName.replace("-", "_")).replace("{appname}", getString(R.string.app_name))
            }

            // On error nothing is shown, so the content view keeps its layout text.
            override fun onError(error: String?) {

            }

        })
    }

    override fun onClick(v: View?) {
    }

    companion object {
        fun launchActivity(context: Context, type: Int) {
            var intent = Intent(context, FufeiCommonXYActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initListener() {

    }
}
