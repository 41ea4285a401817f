/*
 * Keeps the wallet state for gift features. It fetches the coin balance from the revenue gift
 * service, caches the amount as a Long, publishes the raw result through balanceResult and pushes
 * the cached amount to registered CoinsChangedListeners. Recharges go through the middle pay
 * service, which is looked up lazily and looked up again on each use while it is null. Registering
 * with SlyBus lets PayCurrencyChargeEvent messages trigger a refresh, and onCleared unregisters
 * and drops pending retries. hasEnoughBalance reads only the cache, which is 0 until a query
 * succeeds.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.GiftSettingsHolder
import com.selnovel.live.gift.convert.BalanceConverter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.getAuthId
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import tv.athena.annotation.MessageBinding
import tv.athena.auth.api.AuthToken
import tv.athena.auth.api.AuthModel
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.SlyBus
import tv.athena.live.api.revenue.pay.PayStatus
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import tv.athena.revenue.api.pay.IMiddlePayService

/**
 * 钱包 ViewModel
 */
class MyWalletViewModel : ViewModel() {

    companion object {
        const val TAG = "MyWalletViewModel"
    }

    /**代币余额*/
    val balanceResult = MutableLiveData<ToInfoResult>()
    /**
     * Filled by ensurePayService and kept once found.
     */
    private var payService: IMiddlePayService? = null

    /**当前余额*/
    private var balance = 0L

    /**
     * Set when a purchase is sent and cleared in either result callback, so while it is true
     * payProduct returns silently.
     */
    private var paying = false
    /**代币余额监听*/
    private val coinsListeners = ArrayList<CoinsChangedListener>()
    /**
     * Bound to the main looper, so the retry posted by queryWhenLoggedIn runs on the main thread.
     */
    private var handler: Handler? = null

    init {
        // Pairs with the unregister call in onCleared.
        SlyBus.register(this)
    }

    /**
     * 获取支付服务，获取不到时通知回调失败
     *
     * @param callback
     */
    private fun <T> ensurePayService(callback: IResult<T>?) {
        if (payService == null)
            payService =
                (ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService)
        //服务为空时下次调用再尝试获取
        if (payService == null)
            // Reports -1 but does not stop the caller, so each caller must still handle a null
            // payService itself.
            callback?.onFail(-1, "PayService is null")
    }

    override fun onCleared() {
        super.onCleared()
        SlyBus.unregister(this)
        // A null token removes every pending runnable, which ends all retry chains started by
        // queryWhenLoggedIn.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 充值到账消息，刷新余额
     *
     * @param message
     */
    @MessageBinding
    fun onCurrencyChargeMessage(message: PayCurrencyChargeEvent) {
        Logger.info(TAG, "onPayProductSuccess message = $message")
        refreshBalance()
    }

    /**
     * refreshBalance
     * 获取最新余额
     */
    fun refreshBalance() {
        queryUserBalance()
    }

    private fun ensureHandler() {
        if (handler == null)
            handler = Handler(Looper.getMainLooper())
    }

    /**
     * queryWhenLoggedIn
     * 登录后查询余额，未登录时 2 秒后重试
     */
    fun queryWhenLoggedIn() {
        // If not logged in, this retries every 2000 ms until AuthUser reports a login or the model
        // is cleared. Each call starts its own chain of retries.
        if (AuthModel.isLogin()) {
            queryUserBalance()
        } else {
            // After ensureHandler the handler is set, which is what the !! below relies on.
            ensureHandler()
            handler!!.postDelayed(object : Runnable {
                override fun run() {
                    queryWhenLoggedIn()
                }
            }, 2000L)
        }
    }

    /**
     *  queryUserBalance
     *  拉取用户余额
     */
    fun queryUserBalance(request: IGiftRequestCallback<ToInfoResult>? = null) {
        // Asks for the signed-in user's info under app id 2001 and the channel held by
        // GiftSettingsHolder.
        val builder = GetToInfoParam.GetToInfoParamBuilder.aGetToInfoParam()
            .setAppId(2001)
            .setChannelId(GiftSettingsHolder.value)
            .setUid(getAuthId())
        // If the revenue or gift service is missing, no request is sent and the optional callback
        // is never called.
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.giftService?.let {
            it.getToInfo(
                builder.build(),
                object : IGiftRequestCallback<ToInfoResult> {
                    override fun onSuccess(result: ToInfoResult?) {
                        Logger.error(TAG, "queryUserBalance success,result:$result")
                        // LiveData.setValue throws off the main thread, so this needs onSuccess to
                        // be delivered there.
                        balanceResult.setValue(result)
                        //缓存余额
                        if (result != null) {
                            val accountCurrency = BalanceConverter.convert(
                                result,
                                2001
                            )
                            // A null conversion caches 0, so any positive need then fails
                            // hasEnoughBalance.
                            balance = accountCurrency?.amount ?: 0L
                        } else {
                            balance = 0L
                        }
                        // Listeners receive the new amount before the caller's own callback runs.
                        notifyCoinsChanged()
                        request?.onSuccess(result)
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        Logger.error(
                            TAG,
                            "queryUserBalance fail,code:$code,failReason:$failReason"
                        )
                        // On failure the cache and balanceResult keep their previous values, and
                        // listeners are not notified.
                        request?.onFail(code, failReason)
                    }
                }
            )
        }
    }

    /**
     * 通知余额变化
     */
    private fun notifyCoinsChanged() {
        // Size is read once, so a listener added during the loop is not called this round.
        val size = coinsListeners.size
        for (i in 0 until size) {
            coinsListeners[i].onChanged(balance)
        }
    }

    /**
     * removeCoinsListener
     *
     * @param listener
     */
    fun removeCoinsListener(listener: CoinsChangedListener) {
        if (coinsListeners.contains(listener)) {
            coinsListeners.remove(listener)
        }
    }

    /**
     * addCoinsListener
     *
     * @param listener
     */
    fun addCoinsListener(listener: CoinsChangedListener) {
        // Duplicates are ignored, so each listener gets one call per change.
        if (coinsListeners.contains(listener)) {
            return
        }
        coinsListeners.add(listener)
    }

    /**
     * 查询充值商品列表
     *
     * @param callback
     */
    fun queryProductList(callback: IResult<ProductListResult>) {
        // When the service is missing, callback.onFail fires here and the safe call below sends
        // nothing, so the callback gets only that failure.
        ensurePayService(callback)
        val param = QueryCurrencyReqParams()
        param.uid = AuthModel.getUid()
        param.token = AuthToken.getToken("")
        param.appId = 2001
        param.usedChannel = GiftSettingsHolder.value
        param.currencyType = 2001//请求的虚拟币类型
        payService?.queryProductList(param, callback)
    }

    /**
     * 请求支付
     * @param activity
     * @param payType
     * @param info
     * @param iPayCallback
     * @param chargeSource
     */
    fun payProduct(
        activity: Activity?,
        payType: PayType,
        info: ProductInfo,
        iPayCallback: IPayCallback<String>?,
        chargeSource: IMiddlePayService.ChargeSource
    ) {
        // A null or finishing activity or a null callback returns with no callback at all.
        if (activity == null) {
            return
        }

        if (activity.isFinishing) {
            return
        }

        if (iPayCallback == null) {
            return
        }
        ensurePayService(iPayCallback)

        // ensurePayService has already reported onFail to the callback here.
        if (payService == null) {
            return
        }

        if (paying) {
            return
        }

        if (!payService!!.isSupported(activity, payType)) {
            iPayCallback.onFail(PayStatus.NOT_SUPPORT.code, PayStatus.NOT_SUPPORT.message)
            return
        }
        // Cleared only in onSuccess and onFail below. onPayStart leaves it set, because the
        // purchase is still running.
        paying = true
        ServiceAxis.getService(IRevenueService::class.java)?.middleRevenue?.middlePayService?.payWithProductInfo(
            activity, PayType.GOOGLE_PLAY, AuthModel.getUid(),
            AuthToken.getToken(""), info,
            GiftSettingsHolder.value, 2001,
            IMiddlePayService.SubscriptType.NORMAL_CHARGE, chargeSource,
            object : IPayCallback<String> {
                override fun onSuccess(s: String?) {
                    paying = false
                    Logger.error(TAG, "payWithProductInfo onSuccess,result=$s")
                    iPayCallback.onSuccess(s)
                }

                override fun onFail(code: Int, failReason: String?) {
                    paying = false
                    Logger.error(
                        TAG,
                        "payWithProductInfo onFail,code=$code, failReason=$failReason"
                    )
                    iPayCallback.onFail(code, failReason)
                }

                override fun onPayStart() {
                    Logger.error(TAG, "onPayStart 支付开始")
                    iPayCallback.onPayStart()
                }
            }
        )
    }

    /**
     * hasEnoughBalance
     * 根据余额判断是否充值
     * @param needBalance Long 需要余额
     * @return Boolean 余额是否足够
     */
    fun hasEnoughBalance(needBalance: Long): Boolean {
        // Compares against the last cached amount. For example, a cached 50 with needBalance 50
        // returns true, and with needBalance 51 it returns false.
        return balance >= needBalance
    }
}
