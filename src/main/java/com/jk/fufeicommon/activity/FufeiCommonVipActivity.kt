package com.jk.fufeicommon.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.jk.fufeicommon.R
import com.jk.fufeicommon.base.BaseActivity
import com.jk.fufeicommon.bean.FufeiCommonPlanBean
import com.jk.fufeicommon.event.FufeiCommonEventBusUtils
import com.jk.fufeicommon.event.FufeiCommonEventMessage
import com.jk.fufeicommon.event.FufeiCommonEventbusCode
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest
import com.jk.fufeicommon.utils.FufeiCommonDataUtil
import com.qxq.utils.QxqToastUtil

/**
 * 开通会员: the plans from the server, the default plan (is_default 1) chosen first. Paying opens
 * the order's pay page; "我已完成支付" asks the server whether the order is paid, and only a paid
 * order refreshes the stored VIP and posts PAY_SUCCESS.
 */
class FufeiCommonVipActivity : BaseActivity() {

    companion object {
        fun launchActivity(context: Context) {
            context.startActivity(Intent(context, FufeiCommonVipActivity::class.java))
        }
    }

    private lateinit var httpRequest: FufeiCommonHttpRequest
    private var selectedPlan: FufeiCommonPlanBean.PlanData? = null
    private var orderId = ""

    override fun setContentViewId(): Int {
        setTranslucentStatus(false)
        return R.layout.fufeicommon_activity_vip
    }

    override fun initData() {
        httpRequest = ViewModelProvider(this)[FufeiCommonHttpRequest::class.java]
    }

    override fun initLayout() {
        setTcView()
        setBackBtn()
        setTitle("开通会员")
        val endDate = FufeiCommonDataUtil.getUserVipEndDate(mContext)
        findViewById<TextView>(R.id.vipState).text = if (endDate.isEmpty()) "您还不是会员" else "会员到期时间：$endDate"
        findViewById<WebView>(R.id.payWeb).settings.javaScriptEnabled = true
        showLoadingDialog(this, "加载中...")
        httpRequest.getPlanList(mContext)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.payBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.checkPayBtn).setOnClickListener(this)
        httpRequest.planListData.observe(this, Observer {
            dismissLoadingDialog()
            showPlans(it.data ?: emptyList())
        })
        httpRequest.payH5Data.observe(this, Observer {
            dismissLoadingDialog()
            val data = it.data
            if (it.code != 200 || data == null) {
                QxqToastUtil.toast(mContext, "下单失败," + it.msg)
                return@Observer
            }
            orderId = data.orderId
            findViewById<WebView>(R.id.payWeb).visibility = View.VISIBLE
            findViewById<WebView>(R.id.payWeb).loadUrl(data.url)
            findViewById<TextView>(R.id.checkPayBtn).visibility = View.VISIBLE
        })
        httpRequest.checkOrderData.observe(this, Observer {
            if (it.data?.paid == true) {
                // refresh the stored VIP end date before telling the app
                if (FufeiCommonDataUtil.getJWT(mContext).isEmpty()) paySuccess() else httpRequest.checkLogin(mContext)
            } else {
                dismissLoadingDialog()
                QxqToastUtil.toast(mContext, "订单尚未支付")
            }
        })
        httpRequest.checkLoginData.observe(this, Observer {
            httpRequest.checkLoginUtil(mContext, it, null)
            paySuccess()
        })
        httpRequest.errorEvent.observe(this, Observer {
            if (it.methodName == "checkLogin") {
                paySuccess()
                return@Observer
            }
            dismissLoadingDialog()
            QxqToastUtil.toast(mContext, "网络错误,请稍后再试!" + it.error)
        })
    }

    private fun showPlans(plans: List<FufeiCommonPlanBean.PlanData>) {
        val planList = findViewById<LinearLayout>(R.id.planList)
        planList.removeAllViews()
        for (plan in plans) {
            val item = layoutInflater.inflate(R.layout.fufeicommon_item_plan, planList, false) as TextView
            item.text = String.format("%s  ¥%.2f  原价¥%.2f", plan.name, plan.price / 100.0, plan.original_price / 100.0)
            item.tag = plan
            item.setOnClickListener { selectPlan(planList, plan) }
            planList.addView(item)
        }
        val default = plans.firstOrNull { it.is_default == 1 } ?: plans.firstOrNull()
        if (default != null) {
            selectPlan(planList, default)
        }
    }

    private fun selectPlan(planList: LinearLayout, plan: FufeiCommonPlanBean.PlanData) {
        selectedPlan = plan
        for (i in 0 until planList.childCount) {
            planList.getChildAt(i).isSelected = planList.getChildAt(i).tag === plan
        }
    }

    private fun paySuccess() {
        dismissLoadingDialog()
        QxqToastUtil.toast(mContext, "支付成功")
        FufeiCommonEventBusUtils.post(FufeiCommonEventMessage<Any>(FufeiCommonEventbusCode.PAY_SUCCESS, null))
        finish()
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<TextView>(R.id.payBtn) -> {
                val plan = selectedPlan ?: return
                val agency = FufeiCommonDataUtil.getPayagency(mContext).ifEmpty { FufeiCommonDataUtil.getPayagency2(mContext) }
                showLoadingDialog(this, "下单中...")
                httpRequest.getPayH5(mContext, plan.id.toString(), agency)
            }
            findViewById<TextView>(R.id.checkPayBtn) -> {
                if (orderId.isEmpty()) return
                showLoadingDialog(this, "查询中...")
                httpRequest.checkOrder(mContext, orderId)
            }
        }
    }
}
