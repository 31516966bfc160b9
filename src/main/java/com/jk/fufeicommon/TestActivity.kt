/*
 * Provides a test screen for Google Play Billing that shows two one-time products and one
 * subscription and starts purchases for them. onCreate builds a BillingClient wired to
 * purchasesUpdatedListener, asks the shared FufeiCommonGooglePayRequest view model to query
 * existing purchases, and then connects. Once setup reports OK, the view model queries product
 * details, which come back through two LiveData lists that fill sku1 to sku3 and the three text
 * views. A tap records in isSubscription whether the item is a subscription and starts the billing
 * flow. The listener then hands each purchased record, with that flag, back to the view model.
 */
package com.jk.fufeicommon

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.jk.fufeicommon.livedata.FufeiCommonGooglePayRequest
import com.qxq.utils.QxqLogUtil

class TestActivity : AppCompatActivity() {
    private lateinit var googlePayRequest: FufeiCommonGooglePayRequest
    private lateinit var billingClient: BillingClient
    private var sku1: SkuDetails? = null
    private var sku2: SkuDetails? = null
    private var sku3: SkuDetails? = null

    /**
     * Set by the last tapped item just before its flow starts and read when the result arrives, so
     * the listener treats every completed purchase as matching the most recent tap.
     */
    private var isSubscription = false

    private val purchasesUpdatedListener: PurchasesUpdatedListener
            = object : PurchasesUpdatedListener{
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            QxqLogUtil.d("PurchasesUpdatedListener--responseCode=" + billingResult.responseCode)
            when (billingResult.responseCode) {
                // Only an OK result is handled; any other code, such as a user cancel, is only
                // logged. Records that are still pending are skipped, and only PURCHASED ones are
                // handed over.
                BillingClient.BillingResponseCode.OK -> if (purchases != null) {
                    QxqLogUtil.d("PurchasesUpdatedListener--purchases.size=" + purchases.size)
                    for (record in purchases) {
                        if(record.purchaseState == Purchase.PurchaseState.PURCHASED){
                            googlePayRequest.handlePurchase(billingClient!!, record, isSubscription)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fufeicommon_activity_main)

        // Scoped to this activity through ViewModelProvider, so the observers below watch the same
        // instance that receives the query results.
        googlePayRequest = ViewModelProvider(this).get(FufeiCommonGooglePayRequest::class.java)
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build()
        // The purchase query is issued before connectGooglePay starts the connection, on the
        // client that was just built.
        billingClient!!.run {
            googlePayRequest.queryPurchasesAsync(this)
            connectGooglePay()
        }

        googlePayRequest.skuDetailsList.observe(this, object: Observer<List<SkuDetails>?>{
            override fun onChanged(t: List<SkuDetails>?) {
                QxqLogUtil.d("getSkuDetailsList--" + t!!.size)
                if(t == null){
                    return
                }
                // At least two entries are needed. The first two fill goods1 and goods2, extra
                // entries are ignored, and a list of one leaves both unchanged.
                if(t.size >= 2){
                    sku1 = t[0]
                    sku2 = t[1]
                    findViewById<TextView>(R.id.goods1).text = sku1!!.sku + "--" + sku1!!.title + "--" + sku1!!.price
                    findViewById<TextView>(R.id.goods2).text = sku2!!.sku + "--" + sku2!!.title + "--" + sku2!!.price
                }
            }
        })

        googlePayRequest.skuDetailsSUBSList.observe(this, object: Observer<List<SkuDetails>?>{
            override fun onChanged(t: List<SkuDetails>?) {
                QxqLogUtil.d("getSkuDetailsSUBSList--" + t!!.size)
                if(t == null){
                    return
                }
                // Only the first subscription is kept, and it is shown in goods3.
                if(t.size >= 1){
                    sku3 = t[0]
                    findViewById<TextView>(R.id.goods3).text = sku3!!.sku + "--" +sku3!!.title + "--" + sku3!!.price
                }
            }
        })

        findViewById<TextView>(R.id.goods1).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // A tap that comes before product details arrive does nothing.
                if(sku1 == null){
                    return
                }
                isSubscription = false
                launchBillingFlow(sku1!!)
            }
        })

        findViewById<TextView>(R.id.goods2).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(sku2 == null){
                    return
                }
                isSubscription = false
                launchBillingFlow(sku2!!)
            }
        })

        findViewById<TextView>(R.id.goods3).setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if(sku3 == null){
                    return
                }
                isSubscription = true
                launchBillingFlow(sku3!!)
            }
        })
    }

    private fun connectGooglePay() {
        // Product details are queried only after a successful setup. A disconnect restarts the
        // connection, which queries again once setup succeeds.
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    googlePayRequest.querySkuDetails(billingClient!!)
                }
            }

            override fun onBillingServiceDisconnected() {
                connectGooglePay()
            }
        })
    }

    private fun launchBillingFlow(skuDetails: SkuDetails){
        // Builds a flow for a single product. The returned result only tells whether the purchase
        // screen was launched; the purchase outcome arrives later through
        // purchasesUpdatedListener.
        var flowParams: BillingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build()
        var billingResult: BillingResult = billingClient!!.launchBillingFlow(this, flowParams)
        QxqLogUtil.d("launchBillingFlow--" + billingResult.responseCode + "--" + billingResult.debugMessage)
    }
}
