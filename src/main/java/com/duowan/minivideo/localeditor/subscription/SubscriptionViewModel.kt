/*
 * Backs the subscription screen. It loads the subscription list over WUP and keeps only entries
 * with benefit bit 0x1. It then asks Google Play which of those entries this user already owns,
 * and it runs the Google Play purchase flow. Progress is published as an Int on status: 3 while
 * loading, 4 when loading ends, 1 and 2 around the SKU query, 5 once billing launches, and 6 after
 * a non-empty purchase update. The model registers as a PurchaseListener at creation and
 * unregisters in onCleared, and pendingSubscription links a launched purchase to its later update.
 */
package com.duowan.minivideo.localeditor.subscription

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.duowan.basesdk.wup.NZ.SubListRsp
import com.duowan.basesdk.wup.NZ.Subscription
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.localeditor.net.request.SubListRequest
import com.duowan.minivideo.localeditor.util.LocalEditorUtil
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.statistic.CameraStatistic
import com.dralavo.googlebilling.BillingErrorListener
import com.dralavo.googlebilling.BillingManager
import com.dralavo.googlebilling.PurchaseListener
import com.dralavo.googlebilling.PurchaseQueryListener
import com.dralavo.googlebilling.SkuDetailsListener
import com.dralavo.module.arch.BaseAndroidViewModel
import com.yy.mobile.util.log.MLog
import com.yy.network.util.CachePolicy
import com.yy.network.wup.ResponseCode
import com.yy.network.wup.WupCallback
import com.yy.network.wup.WupClient
import com.yy.network.wup.WupResult
import java.util.concurrent.ConcurrentHashMap

/**
 * 订阅管理的数据源
 */
class SubscriptionViewModel(application: Application?) : BaseAndroidViewModel(application), PurchaseListener {

    /**
     * From here until onCleared, every purchase update from BillingManager reaches
     * onPurchasesUpdated.
     */
    init {
        //观察订阅状态
        BillingManager.getInstance().addPurchaseListener(this)
    }

    /**
     * 订阅列表
     */
    val subscriptionList = MutableLiveData<List<Subscription>>()

    //1: doing, 2: finished, 3: loading, 4: load end, 5: gp - doing, 6: gp - end
    val status = MutableLiveData<Int>()

    /**
     * 已经购买的订阅
     */
    val purchasedSkus = ConcurrentHashMap<String, Boolean>()

    //正在支付的订阅项
    var pendingSubscription: Subscription? = null

    /**
     * 购买统计监听
     */
    override fun onPurchasesUpdated(purchases: MutableList<Purchase>?) {
        // Only the first SKU of each purchase is compared with sSubId. A match marks the user
        // subscribed, records the SKU and reports the fee in whole units; for example, iFee 499 is
        // reported as 4.99.
        if (!purchases.isNullOrEmpty()) {
            for (purchase in purchases) {
                pendingSubscription?.let {
                    if (purchase.skus[0] == it.sSubId) {
                        //已经订阅，更新订阅状态
                        LocalEditorUtil.setSubscribed(true)
                        purchasedSkus[purchase.skus[0]] = true

                        //上报支付的时候数额
                        CameraStatistic.reportSubscriptionFee(it.iFee.toFloat() / 100)

                        pendingSubscription = null
                        // This exits only the let block, so the loop goes on over the remaining
                        // purchases. Because pendingSubscription is now null, none of them can
                        // match again.
                        return@let
                    }
                }
            }

            // Status 6 is set for any non-empty update, matched or not. A null or empty update
            // leaves status unchanged.
            status.value = 6
        }
        // Cleared even when nothing matched, so a later update cannot be credited to this
        // subscription.
        pendingSubscription = null
    }

    /**
     * Called only after subscriptionList has been set to a non-empty list, which the !! below
     * relies on.
     */
    private fun queryPurchases() {
        //增加查询该用户的订阅情况
        BillingManager.getInstance().queryPurchasesAsync("subs", object : PurchaseQueryListener {
            override fun onQueryPurchases(purchases: MutableList<Purchase>?) {
                purchases?.let {
                    // Stops at the first purchase whose first SKU is in the list, so each query
                    // adds at most one SKU to purchasedSkus.
                    var subscribed = false
                    for (purchase in it) {
                        for (item in subscriptionList.value!!) {
                            if (purchase.skus[0] == item.sSubId) {
                                subscribed = true
                                purchasedSkus[purchase.skus[0]] = true
                                break
                            }
                        }

                        if (subscribed) {
                            break
                        }
                    }

                    //以查询结果更新订阅状态
                    LocalEditorUtil.setSubscribed(subscribed)

                    // Only reached for a non-null list. With a null list, status stays at 3.
                    status.value = 4
                }
            }
        }, object : BillingErrorListener {
            override fun onError(code: Int, message: String?) {
                // A billing error also ends loading, and the stored subscribed flag is left as it
                // was.
                status.value = 4
            }
        })
    }

    /**
     * 加载订阅列表
     */
    fun loadSubscriptionList() {
        // While status is 3, a second call returns at once instead of starting an overlapping
        // load.
        val currentStatus = status.value
        if (currentStatus != null && currentStatus == 3) {
            return
        }

        status.value = 3
        WupClient.newCall(SubListRequest()).enqueue(CachePolicy.ONLY_NET, object : WupCallback {
            override fun onResponse(last: WupResult?) {
                if (last != null && last.responseCode == ResponseCode.SUCCESS) {
                    val reqType = last.getResultCode(SubListRequest::class.java)!!
                    // A negative result code is treated the same as a failed request.
                    if (reqType >= 0) {
                        val rsp = last.getResponse(SubListRequest::class.java) as SubListRsp?
                        val subItems = rsp?.vSubs
                        if (subItems?.isNotEmpty() == true) {
                            //过滤已在支持范围之内
                            val resultSubs = ArrayList<Subscription>()
                            for (it in subItems) {
                                //只保留包含0x1权益的订阅
                                if ((it.lBenefits and 0x1L) == 0x1L) {
                                    resultSubs.add(it)
                                }
                            }
                            // Published before queryPurchases, which reads it. The list is empty
                            // when no entry passes the filter.
                            subscriptionList.value = resultSubs
                            //无可用订阅
                            if (resultSubs.isNullOrEmpty()) {
                                status.value = 4
                            } else {
                                queryPurchases()
                            }
                        } else {
                            //无数据
                            status.value = 4
                        }
                    } else {
                        //结果码异常
                        status.value = 4
                    }
                } else {
                    //请求失败
                    status.value = 4
                }
            }
        })
    }

    /**
     * 进行GP支付操作
     * @param subscription 订阅的订阅项
     * @param activity  当前活动
     */
    fun purchase(subscription: Subscription?, activity: Activity?) {
        // Does nothing without an activity, a subscription and a non-empty sSubId.
        if (activity != null && subscription != null && !TextUtils.isEmpty(subscription.sSubId)) {
            //避免重复操作
            if (status.value != null && status.value!! == 5) {
                return
            }


            status.value = 1
            // Cleared first so that an update arriving during the SKU query is not matched to an
            // earlier choice.
            pendingSubscription = null
            //先查询SKU详情
            BillingManager.getInstance().querySkuDetailsAsync(subscription.sSubId, "subs",
                object : SkuDetailsListener {
                    override fun onSkuDetails(skuDetails: List<SkuDetails>?) {
                        MLog.error("SubscriptionViewModel", skuDetails?.toString())
                        // Status 2 is set for every details reply. When details are present, it is
                        // replaced by 5 straight away.
                        status.value = 2
                        if (skuDetails?.isNotEmpty() == true) {
                            val skuDetail = skuDetails[0]
                            status.value = 5
                            MLog.error("SubscriptionViewModel", skuDetail?.toString())
                            // Stored before launching so that onPurchasesUpdated can match the
                            // purchase to this sSubId and report its fee.
                            pendingSubscription = subscription
                            BillingManager.getInstance().launchBillingFlow(activity, skuDetail, object : BillingErrorListener {
                                override fun onError(code: Int, message: String?) {
                                    // A launch error only shows a toast; status stays at 5 and
                                    // pendingSubscription still holds this subscription.
                                    ToastUtils.showToast("${activity.getString(R.string.pay_fail_tips)}(code:$code,msg:$message)")
                                }
                            })
                        } else {
                            status.value = 2
                            ToastUtils.showToast(activity.getString(R.string.pay_fail_tips))
                        }
                    }
                },
                object : BillingErrorListener {
                    override fun onError(code: Int, message: String?) {
                        status.value = 2
                        ToastUtils.showToast("${activity.getString(R.string.pay_fail_tips)}(code:$code,msg:$message)")
                    }

                })
        }
    }

    override fun onCleared() {
        super.onCleared()
        pendingSubscription = null
        // Balances the registration made in init, so BillingManager stops calling this cleared
        // model.
        BillingManager.getInstance().removePurchaseListener(this)
    }

    companion object
}
