/*
 * Runs in-app material purchases and pay-state checks for the local editor, and reports progress
 * through the payState LiveData. checkPurchase first looks for a qualifying Google Play
 * subscription, using the server's subscription list and then the owned SUBS purchases. If none is
 * found, it asks the server whether the material was bought and stores the answer through
 * LocalEditorUtil. purchase records the pending sku, material id, price and stat parameter,
 * consumes any owned copy of the sku, then opens the Google Play billing flow. The result arrives
 * in onPurchasesUpdated, which sends the purchase token to the server. The view model registers
 * with the BillingManager singleton on creation and unregisters in onCleared.
 */
package com.duowan.minivideo.localeditor.viewmodel

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.duowan.basesdk.login.AccountHelper
import com.duowan.basesdk.statistics.EventStatistics
import com.duowan.basesdk.wup.NZ.SubListRsp
import com.duowan.basesdk.wup.NZ.Subscription
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.localeditor.entity.MaterialPayStateRsp
import com.duowan.minivideo.localeditor.request.PurchaseRequest
import com.duowan.minivideo.localeditor.request.QueryPayStateRequest
import com.duowan.minivideo.localeditor.net.request.SubListRequest
import com.duowan.minivideo.localeditor.util.LocalEditorUtil
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.statistic.CameraStatistic
import com.dralavo.googlebilling.BillingErrorListener
import com.dralavo.googlebilling.BillingManager
import com.dralavo.googlebilling.ConsumeListener
import com.dralavo.googlebilling.PurchaseListener
import com.dralavo.googlebilling.PurchaseQueryListener
import com.dralavo.googlebilling.SkuDetailsListener
import com.dralavo.module.arch.BaseAndroidViewModel
import com.yy.network.http.HttpMaster
import com.yy.network.http.callback.HttpCallback
import com.yy.network.http.respon.HttpError
import com.yy.network.util.CachePolicy
import com.yy.network.util.DataFrom
import com.yy.network.wup.ResponseCode
import com.yy.network.wup.WupCallback
import com.yy.network.wup.WupClient
import com.yy.network.wup.WupResult
import java.util.concurrent.ConcurrentHashMap

/**
 * Receives purchase results as a PurchaseListener; the pending fields link a purchase started in
 * purchase to the callback in onPurchasesUpdated, so only one purchase is tracked at a time.
 */
class PurchaseViewModel(application: Application?) : BaseAndroidViewModel(application), PurchaseListener {
    private var pendingSku: String? = null
    private var pendingBiId: String? = null
    private var pendingPriceCents: Int = 0
    private var cachedSubscription: Subscription? = null
    /**
     * Holds only the id of the latest HTTP request, so onCleared cancels just that one.
     */
    private var requestId: Long = 0L
    /**
     * Qualifying subscriptions from the server; checkPurchase sets this before checkSubscriptions
     * reads it with !!.
     */
    val subscriptions = MutableLiveData<List<Subscription>>()
    val payState = MutableLiveData<Int>()
    /**
     * Subscription skus found owned on Google Play, keyed by sku; this class only ever adds true
     * entries.
     */
    val purchasedSkus = ConcurrentHashMap<String, Boolean>()

    /**
     * Statistic parameter of the current purchase, reused when the server confirms the order.
     */
    var statParam: String? = null
        private set

    init {
        // Removed again in onCleared.
        BillingManager.getInstance().addPurchaseListener(this)
    }

    /**
     * Only the first purchase whose first sku equals pendingSku is submitted; any others in the
     * list are ignored, and nothing happens when no purchase is pending.
     */
    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {
        if (purchases != null && purchases.size > 0) {
            for (pr in purchases) {
                if (pendingSku != null && pr != null && pr.skus[0] == pendingSku) {
                    submitOrder(pendingBiId, pr.skus[0], pr.purchaseToken, pendingPriceCents)
                    // The price is reported in whole units, so 199 cents becomes 1.99.
                    CameraStatistic.reportPurchase(pendingPriceCents.toFloat() / 100)
                    break
                }
            }
        }
    }

    /**
     * Sends the Google Play token and price to the server; only a successful response saves the
     * material as paid (state 1) and moves payState to PURCHASED.
     */
    private fun submitOrder(biId: String?, sku: String?, token: String?, priceCents: Int) {
        requestId = HttpMaster.request(PurchaseRequest(biId, sku, token, priceCents), CachePolicy.ONLY_NET, object : HttpCallback<Void>() {
            override fun onSuccess(dataFrom: DataFrom, rsp: Void) {
                LocalEditorUtil.savePayState(biId, 1)
                com.yy.commonutil.util.ToastUtils.showSuccess(R.string.str_purchase_success)
                payState.value = PayState.PURCHASED
                EventStatistics.onEvent("MaterialPurSuccess", statParam)
            }

            // On failure only a toast is shown and payState keeps its previous value.
            override fun onError(dataFrom: DataFrom, errorRsp: HttpError) {
                com.yy.commonutil.util.ToastUtils.error(R.string.str_purchase_fail)
            }
        })
    }

    /**
     * Asks the server whether the current user owns biId and caches the answer as 1 or 0 in
     * LocalEditorUtil.
     */
    private fun queryPayState(biId: String) {
        val request = QueryPayStateRequest(AccountHelper.getUid(), biId)
        requestId = HttpMaster.request(request, CachePolicy.ONLY_NET, object : HttpCallback<MaterialPayStateRsp>() {
            override fun onSuccess(dataFrom: DataFrom, rsp: MaterialPayStateRsp) {
                if (rsp.exist != 0) {
                    LocalEditorUtil.savePayState(biId, 1)
                } else {
                    LocalEditorUtil.savePayState(biId, 0)
                }
                // payState ends at NOT_PAY whether or not the material exists; ownership is
                // carried only by the saved pay state, not by this value.
                payState.value = PayState.NOT_PAY
            }

            override fun onError(dataFrom: DataFrom, errorRsp: HttpError) {
                ToastUtils.showToast(R.string.str_query_order_failed)
                payState.value = PayState.NOT_PAY
            }
        })
    }

    /**
     * Precondition: subscriptions.value must already be set, which checkPurchase does just before
     * calling this.
     */
    private fun checkSubscriptions(biId: String) {
        // A billing error falls back to the server query, the same as finding no owned
        // subscription.
        BillingManager.getInstance().queryPurchasesAsync(BillingClient.SkuType.SUBS, PurchaseQueryListener { purchases ->
            if (purchases != null) {
                var isPurchased = false

                // A purchase counts when its first sku equals any qualifying subscription id; the
                // inner break plus the flag stop both loops at the first match.
                for (p in purchases) {
                    for (s in subscriptions.value!!) {
                        if (p.skus[0] == s.sSubId) {
                            purchasedSkus[p.skus[0]] = true
                            isPurchased = true
                            break
                        }
                    }

                    if (isPurchased) {
                        break
                    }
                }

                if (isPurchased) {
                    LocalEditorUtil.saveSubscribed(true)
                    payState.value = PayState.NOT_PAY
                } else {
                    LocalEditorUtil.saveSubscribed(false)
                    // No qualifying subscription is owned, so ownership of this single material is
                    // checked on the server.
                    queryPayState(biId)
                }
            }
        }, BillingErrorListener { _, _ ->
            queryPayState(biId)
        })
    }

    fun checkPurchase(biId: String) {
        // Re-entry guard: a second call while a check is running is dropped.
        if (payState.value == PayState.CHECKING_PAY) {
            return
        }
        payState.value = PayState.CHECKING_PAY

        // With subscriptions enabled, the subscription list is fetched first; a bad response code,
        // a negative result code, an empty list or no qualifying item each fall back to
        // queryPayState.
        if (LocalEditorUtil.isSubscriptionEnabled()) {
            WupClient.newCall(SubListRequest()).enqueue(CachePolicy.ONLY_NET, object : WupCallback {
                override fun onResponse(response: WupResult?) {
                    if (ResponseCode.SUCCESS == response?.responseCode) {
                        val subRspSize = response?.getResultCode(SubListRequest::class.java)
                        if (subRspSize!! >= 0) {
                            val rsp = response!!.getResponse(SubListRequest::class.java) as SubListRsp?
                            if (rsp?.vSubs == null || rsp.vSubs.size <= 0) {
                                queryPayState(biId)
                                return
                            }

                            // only subscriptions whose benefits include bit 1
                            val subs = rsp.vSubs.filter { it.lBenefits and 1L == 1L }
                            // Set before checkSubscriptions runs, since it dereferences this; for
                            // example, lBenefits 3 passes the bit-1 filter while 2 does not.
                            subscriptions.value = subs

                            if (subs.isEmpty()) {
                                queryPayState(biId)
                            } else {
                                checkSubscriptions(biId)
                            }
                        } else {
                            queryPayState(biId)
                        }
                    } else {
                        queryPayState(biId)
                    }
                }
            })
        } else {
            // Without subscriptions, a cached pay state skips the network and the check ends at
            // once.
            if (!LocalEditorUtil.isPayStateCached()) {
                queryPayState(biId)
            } else {
                payState.value = PayState.NOT_PAY
            }
        }
    }

    /**
     *  start google play purchase.
     */
    fun purchase(activity: Activity?, biId: String?, sku: String?, priceCents: Int, statParam: String?) {
        // Ignored while a purchase is in progress or when an id is missing; payState becomes
        // PAYING before any billing call.
        if (payState.value == PayState.PAYING || biId == null || sku == null) {
            return
        }

        payState.value = PayState.PAYING
        pendingSku = sku
        pendingBiId = biId
        this.statParam = statParam
        pendingPriceCents = priceCents

        // Owned in-app purchases are queried first because Google Play does not let a user buy a
        // one-time item again until the owned copy is consumed.
        BillingManager.getInstance().queryPurchasesAsync(BillingClient.SkuType.INAPP, PurchaseQueryListener { purchases ->
            if (purchases == null || purchases.isEmpty()) {
                launchGooglePlayDialog(activity, sku, statParam)
                return@PurchaseQueryListener
            }

            var isPaid = false

            for (p in purchases) {
                if (sku == p.skus[0]) {
                    isPaid = true
                    // The matching purchase is consumed before the billing flow is opened again.
                    BillingManager.getInstance().consumePurchase(p.purchaseToken, ConsumeListener { token ->
                        launchGooglePlayDialog(activity, token, statParam)
                    }, BillingErrorListener { i, s ->
                        com.yy.commonutil.util.ToastUtils.error(activity?.getString(R.string.str_query_order_failed) + "(code:$i,msg:$s)")
                        // Failure paths set PURCHASED, which leaves PAYING, so the guard at the
                        // top no longer blocks a new attempt.
                        payState.value = PayState.PURCHASED
                    })
                    break
                }
            }

            // no owned purchase of this sku, start a new one
            if (!isPaid) {
                launchGooglePlayDialog(activity, sku, statParam)
            }
        }, BillingErrorListener { code, msg ->
            ToastUtils.showToast(activity?.getString(R.string.pay_fail_tips) + "(code:$code,msg:$msg)")
            payState.value = PayState.PURCHASED
        })
    }

    /**
     * Looks up the sku's details and launches the billing flow with the first result; the outcome
     * comes back through onPurchasesUpdated.
     */
    private fun launchGooglePlayDialog(activity: Activity?, sku: String?, statParam: String?) {
        if (activity == null || sku == null) {
            return
        }
        BillingManager.getInstance().querySkuDetailsAsync(sku, BillingClient.SkuType.INAPP, SkuDetailsListener { detailsList ->
            if (detailsList != null && detailsList.size > 0) {
                val details = detailsList[0]
                BillingManager.getInstance().launchBillingFlow(activity, details, BillingErrorListener { code, msg ->
                    ToastUtils.showToast(activity.getString(R.string.pay_fail_tips) + "(code:$code,msg:$msg)")
                    payState.value = PayState.PURCHASED
                })
                EventStatistics.onEvent("MaterialPurGpDialogShow", statParam)
            } else {
                // With no details for the sku, payState leaves PAYING and a failure toast is
                // shown.
                payState.value = PayState.PURCHASED
                ToastUtils.showToast(activity.getString(R.string.pay_fail_tips))
            }
        }, BillingErrorListener { code, msg ->
            payState.value = PayState.PURCHASED
            ToastUtils.showToast(activity.getString(R.string.pay_fail_tips) + "(code:$code,msg:$msg)")
        })
    }

    /**
     * Numeric states held in payState; the code only compares them for equality, so their order
     * has no meaning.
     */
    companion object PayState {
        const val NOT_PAY = 2

        const val PAYING = 3

        const val PURCHASED = 4

        const val CHECKING_PAY = 1
    }

    /**
     * Cancels the latest HTTP request and unregisters from BillingManager so the singleton no
     * longer calls this view model.
     */
    override fun onCleared() {
        super.onCleared()
        cachedSubscription = null

        HttpMaster.cancel(requestId)
        BillingManager.getInstance().removePurchaseListener(this)
    }
}
