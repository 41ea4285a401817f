/*
 * Runs a Google Play in-app purchase through the revenue middle-pay service and then checks it
 * with the server. Callers call initPayService first and set the goods id, type and sku, then call
 * requestPay. When the purchase succeeds, it is consumed and its token and product id are sent in
 * a VerifyPurchaseReq. The outcome is posted to resultLiveData, and each verify code is reported
 * to statistics.
 */
package com.ai.fly.pay.inapp

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.GooglePurchase
import com.ai.fly.base.wup.VF.VerifyPurchaseReq
import com.ai.fly.base.wup.VF.VerifyPurchaseRsp
import com.ai.fly.login.LoginService
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dralavo.arch.Arch
import com.dralavo.arch.viewmodel.CancelableAppViewModel
import com.dralavo.arch.viewmodel.Result
import com.dralavo.arch.viewmodel.ViewModelCallback
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.ProcessUtil
import com.dralavo.commonutil.util.network.NetworkUtils
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.log.Logs
import com.dralavo.net.wup.converter.ResponseWrapper
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.pay.IMiddlePayService

class InAppPayViewModel(application: Application) : CancelableAppViewModel(application) {
    data class PayResult(val success: Boolean, val msg: String?)

    data class BillingSetupResult(val billingSetupResult: Boolean, private val msg: String?)

    private val resultLiveData: MutableLiveData<PayResult> = MutableLiveData()

    /**
     * Built lazily, on the first verify call, from the WUP Retrofit instance of CommonService.
     */
    private val payCheckApi: PayVerifyPurchaseApi by lazy {
        Arch.get(CommonService::class.java)
            .getRetrofit(ServerApiType.WUP)
            .create(PayVerifyPurchaseApi::class.java)
    }
    private val gson = Gson()

    //sku is only for report
    private var sku: String? = null
    /**
     * Sent in the verify request and in reports. It stays 0 until setGoodsId is called.
     */
    private var goodsId: Long = 0
    private var goodsType: Int = 0

    /**
     * Null until initPayService finds the revenue service. While it is null, the safe calls make
     * requestPay and consumeProduct do nothing and post no result.
     */
    private var payService: IMiddlePayService? = null


    fun getResultLiveData(): MutableLiveData<PayResult> {
        return resultLiveData
    }

    fun setGoodsType(goodsType: Int) {
        this.goodsType = goodsType
    }

    fun setGoodsId(goodsId: Long) {
        this.goodsId = goodsId
    }

    fun setSku(sku: String) {
        this.sku = sku
    }

    /**
     * The lookup happens only while payService is null. If the axis service or its middle revenue
     * is missing, payService stays null, and a later call tries again.
     */
    fun initPayService() {
        if (payService == null) {
            var revenueService =
                ServiceAxis.AxisServices.getService(IRevenueService::class.java)
            payService = revenueService?.middleRevenue?.middlePayService
        }
    }

    fun clearSku() {
        sku = null
    }

    /**
     * The statistics event is sent right after the consume request is issued, not after it
     * completes, so it is sent even if the consume fails.
     */
    private fun consumeProduct(info: PurchaseInfo) {
        payService?.consumeProduct(
            PayType.GOOGLE_PLAY,
            info,
            ConsumeResultCallback()
        )
        StatisticsManager.getInstance().onEvent(
            "BillingConsumeAfterVerifyPurchase",
            "setupCode:0"
        )
    }

    /**
     * Combines the logged-in user id and the stored goods fields with purchaseToken and productId
     * read from the purchase's JSON data. If either key is missing, get returns null and asString
     * throws.
     */
    private fun startVerify(info: PurchaseInfo) {
        val req = VerifyPurchaseReq()
        req.tId = Arch.get(LoginService::class.java).userId
        req.lGoodsId = goodsId
        req.iGoodsType = goodsType
        val googlePurchase = GooglePurchase()
        // The package name sent is the current process name.
        googlePurchase.sPackageName = ProcessUtil.getProcessName(RuntimeContext.getContext())
        val jsonObject = gson.fromJson(info.data, JsonObject::class.java)
        googlePurchase.sPurchaseToken = jsonObject.get("purchaseToken").asString
        googlePurchase.sProductId = jsonObject.get("productId").asString
        req.tGgPurchase = googlePurchase

        requestVerify(req, info)

    }

    private fun requestVerify(req: VerifyPurchaseReq, info: PurchaseInfo) {

        val verifyCall = payCheckApi.verifyPurchase(req)
        enqueue(verifyCall, object :
            ViewModelCallback<ResponseWrapper<VerifyPurchaseRsp>> {
            override fun onCallback(result: Result<ResponseWrapper<VerifyPurchaseRsp>>) {
                // A null value means no response wrapper came back. That case is reported as code
                // -925 and posts nothing, so observers get no result.
                if (result.value != null) {
                    val code = result.value!!.code
                    reportVerifyCode(code)
                    // A negative code counts as failure and carries the server's sMsg; for
                    // example, code -1 with no data gives "fail:null". A code of 0 or more posts
                    // success only when data is present; otherwise nothing is posted.
                    if (code < 0) {
                        resultLiveData.value = PayResult(
                            false,
                            "fail:${result.value?.data?.sMsg}"
                        )
                    } else {
                        if (result.value?.data != null) {
                            resultLiveData.value = PayResult(true, "success")
                        }
                    }
                } else {
                    reportVerifyCode(-925)
                }

            }

        })
    }

    /**
     * Sends one BillingVerifyPurchaseResult event. It carries the code, the sku (null after
     * clearSku), the network type, the goods id and type, and the country.
     */
    private fun reportVerifyCode(code: Int) {
        val params = HashMap<String, String?>()
        params["code"] = code.toString()
        params["sku"] = sku
        params["net"] = NetworkUtils.getNetworkTypeName()
        params["goodsId"] = goodsId.toString()
        params["goodsType"] = goodsType.toString()
        params["country"] = Arch.get(CommonService::class.java).country

        StatisticsManager.getInstance()
            .onEvent("BillingVerifyPurchaseResult", "", params)
    }

    /**
     * On success, a non-null purchase is consumed and verified, while a null one posts nothing. On
     * failure, only the SDK code is posted, as "fail:<code>", and the reason is just logged.
     */
    fun requestPay(sku: String?, activity: Activity) {
        payService?.requestPay(activity, PayType.GOOGLE_PLAY, sku, "", object : IPayCallback<PurchaseInfo> {
            override fun onSuccess(info: PurchaseInfo?) {
                Logs.info("pay success ${info?.data}")
                info?.let {
                    consumeProduct(info)
                    startVerify(info)
                }

            }

            override fun onFail(code: Int, failReason: String?) {
                Logs.info("pay onFail $code,$failReason")
                resultLiveData.value = PayResult(
                    false, "fail:$code"
                )
            }

            override fun onPayStart() {
                Logs.info("onPayStart")
            }

        })
        // Runs right after requestPay is issued, not from its callbacks. Its result is only logged
        // by ClearHangJobCallback.
        payService?.clearHangJob(activity, PayType.GOOGLE_PLAY, 0, ClearHangJobCallback())
    }

    /**
     * Only logs the consume outcome, so a failed consume does not change the pay result.
     */
    class ConsumeResultCallback : IResult<String> {
        override fun onSuccess(info: String?) {
            Logs.info("consumeProduct success $info")
        }

        override fun onFail(code: Int, failReason: String?) {
            Logs.info("consumeProduct  onFail $code:$failReason")

        }
    }

    class ClearHangJobCallback : IResult<PurchaseInfo> {
        override fun onSuccess(info: PurchaseInfo?) {
            Logs.info("pay clearHangJob ${info?.data}")
        }

        override fun onFail(code: Int, failReason: String?) {
            Logs.info("pay onFail $failReason")
        }
    }
}
