/*
 * Fetches Play Billing product details and settles purchases from a ViewModel. Each billing call
 * runs on the IO dispatcher inside viewModelScope, so pending work is cancelled when the ViewModel
 * is cleared. querySkuDetails fetches one-time products and then subscriptions, and posts each
 * result to its own LiveData for observers. handlePurchase sends a purchase either to consumption
 * (one-time) or to acknowledgement (subscription), and queryPurchasesAsync feeds owned
 * subscriptions into that same path. No BillingClient is held; every call receives one from the
 * caller.
 */
package com.jk.fufeicommon.livedata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.qxq.utils.QxqLogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FufeiCommonGooglePayRequest : ViewModel() {

    /**
     * Holds the one-time product details posted by querySkuDetailsINAPP; the value can be null
     * when the query yields no list, so observers must handle null.
     */
    val skuDetailsList = MutableLiveData<List<SkuDetails>?>()
    /**
     * Same as skuDetailsList but for the single subscription product, posted by
     * querySkuDetailsSUBS.
     */
    val skuDetailsSUBSList = MutableLiveData<List<SkuDetails>?>()

    /**
     * A null client returns without posting, so both LiveData keep their previous values. The two
     * queries run one after the other in a single coroutine, so the subscription query starts only
     * after the one-time result is posted.
     */
    fun querySkuDetails(billingClient: BillingClient?) {
        if (billingClient == null) return
        viewModelScope.launch {
            querySkuDetailsINAPP(billingClient)
            querySkuDetailsSUBS(billingClient)
        }
    }

    private suspend fun querySkuDetailsINAPP(billingClient: BillingClient) {
        val skuList = ArrayList<String>()
        skuList.add("jk_utranslator_goods1")
        skuList.add("jk_utranslator_goods_two")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        val skuDetailsResult = withContext(Dispatchers.IO){
            billingClient.querySkuDetails(params.build())
        }
        // postValue can be called from this coroutine's thread; if several posts land before the
        // main thread runs, observers see only the latest.
        skuDetailsList.postValue(skuDetailsResult.skuDetailsList)
    }

    private suspend fun querySkuDetailsSUBS(billingClient: BillingClient) {
        val skuList = ArrayList<String>()
        skuList.add("jk_utranslator_test")
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS)
        val skuDetailsResult = withContext(Dispatchers.IO){
            billingClient.querySkuDetails(params.build())
        }
        skuDetailsSUBSList.postValue(skuDetailsResult.skuDetailsList)
    }

    /**
     * isSubs alone picks the path: true means acknowledge, false means consume.
     */
    fun handlePurchase(billingClient: BillingClient?,purchase: Purchase,isSubs:Boolean){
        if (billingClient == null)return
        viewModelScope.launch {
            if (isSubs){
                handlePurchaseSUBS(billingClient,purchase)
            }else{
                handlePurchaseINAPP(billingClient,purchase)
            }
        }
    }

    private suspend fun handlePurchaseINAPP(billingClient: BillingClient,purchase: Purchase){
        // Consuming ends ownership, so the same one-time product can be bought again; unlike the
        // subscription path, the purchase state is not checked first.
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        val consumeResult = withContext(Dispatchers.IO){
            billingClient.consumePurchase(consumeParams)
        }
        QxqLogUtil.d("handlePurchaseINAPP--${consumeResult.billingResult.responseCode}--${consumeResult.purchaseToken}")
        when(consumeResult.billingResult.responseCode){
            BillingClient.BillingResponseCode.OK->{

            }
            BillingClient.BillingResponseCode.USER_CANCELED->{

            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE->{

            }
            else->{

            }
        }
    }

    private suspend fun handlePurchaseSUBS(billingClient: BillingClient,purchase: Purchase){
        // Pending or unspecified purchases are skipped, and already-acknowledged ones return
        // early, so repeated calls from queryPurchasesAsync do not acknowledge twice.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }
        if (purchase.isAcknowledged) {
            return
        }
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
        val result = withContext(Dispatchers.IO){
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
        }
        QxqLogUtil.d("handlePurchaseSUBS--${result.responseCode}--${result.debugMessage}")
        when(result.responseCode){
            BillingClient.BillingResponseCode.OK->{

            }
            BillingClient.BillingResponseCode.USER_CANCELED->{

            }
            BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE->{

            }
            else->{

            }
        }
    }

    fun queryPurchasesAsync(billingClient: BillingClient?){
        // Only subscriptions are queried, and each owned purchase goes through handlePurchase with
        // isSubs true, which launches one coroutine per purchase. A non-OK result is logged and
        // then dropped.
        billingClient!!.queryPurchasesAsync(BillingClient.SkuType.SUBS
        ) { result, purchases ->
            QxqLogUtil.d("queryPurchasesAsync--${result.responseCode}--${result.debugMessage}")
            QxqLogUtil.d("queryPurchasesAsync--${purchases.size}")
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                if (purchases.size > 0) {
                    for (purchase in purchases) {
                        handlePurchase(billingClient, purchase,true)
                    }
                }
            }

        }
    }

}
