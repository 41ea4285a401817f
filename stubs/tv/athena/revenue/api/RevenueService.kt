// Stand-in for the tv.athena revenue module and the YY revenue SDK behind it (a billing service: not rebuilt). It
// keeps the gifts and coin products the run offers (offerGift / offerProduct), each user's balance, which starts
// at 0 and only a purchase could raise, and the gifts each user received. No store is on this host: a purchase
// is not supported and ends unpaid (Google Play billing unavailable); nothing is bought, consumed or pending. An
// in-app purchase, consume, pending-job clear and support check go to the channel's pay method (gppay.PayMethodImpl
// for Google Play, over the billing client's stand-in). Sending a gift costs its first price times the count, and fails when the
// balance is short. A gift sent in a room whose broadcast group was subscribed (subscribeBroadcast) is broadcast once
// on the Sly bus (GiftBroadcastInfoEvent), its combo hits counting the sender's same gift to the same user in a row.
// Answers come on the main thread.
package tv.athena.revenue.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftComboInfo
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadPackageGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.ToInfoResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.GetToInfoParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadAllGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadPackageGiftParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam
import com.yy.mobile.framework.revenuesdk.gift.requestparam.SendGiftParam
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.bean.PurchaseInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.mobile.framework.revenuesdk.payapi.payservice.DefaultPayMethod
import com.yy.mobile.framework.revenuesdk.payapi.request.QueryCurrencyReqParams
import tv.athena.core.sly.SlyBus
import tv.athena.revenue.api.event.GiftBroadcastInfoEvent
import tv.athena.revenue.api.gift.IMiddleGiftService
import tv.athena.revenue.api.pay.IMiddlePayService

class RevenueService : IRevenueService {
    private var config: MiddleRevenueConfig? = null
    private val middle = Middle()
    private val main = Handler(Looper.getMainLooper())
    private val payMethods = HashMap<PayType, DefaultPayMethod>()

    /** Each pay channel's requests go to its pay method, which the SDK loads by name (Google Play's: gppay). */
    private fun payMethod(payType: PayType): DefaultPayMethod = synchronized(payMethods) {
        payMethods.getOrPut(payType) { Class.forName(PAY_METHODS.getValue(payType)).newInstance() as DefaultPayMethod }
    }

    override fun initRevenue(config: MiddleRevenueConfig) {
        this.config = config
    }

    override val middleRevenue: IMiddleRevenue
        get() = middle

    /** The broadcast groups (rooms) subscribed on this machine, and each room's last gift by sender. */
    private val groups = HashSet<Pair<Long, Long>>()
    private val lastSent = HashMap<Pair<Long, Long>, GiftBroInfo>()

    override fun subscribeBroadcast(type: Long, group: Long) = synchronized(groups) { groups += type to group; Unit }

    override fun unSubscribeBroadcast(type: Long, group: Long) = synchronized(groups) { groups -= type to group; Unit }

    /** Tells the room's subscribers of the gift sent there, once however many subscribed. */
    private fun broadcast(param: SendGiftParam, gift: GiftInfo) {
        val info = synchronized(groups) {
            if (groups.none { it.second == param.sid }) return
            val last = lastSent[param.sid to param.senderuid]
            val hits = if (last != null && last.propsId == gift.propsId && last.recveruid == param.recveruid) last.giftComboInfo.comboHits + 1 else 1L
            GiftBroInfo().also {
                it.propsId = gift.propsId; it.count = param.count; it.usedChannel = param.channelId
                it.senderuid = param.senderuid; it.sendernickname = param.sendernickname
                it.recveruid = param.recveruid; it.recvernickname = param.recvernickname
                it.realRecveruid = param.realRecveruid; it.realRecvernickname = param.realRecvernickname
                it.expend = param.expand; it.giftInfo = gift; it.giftComboInfo = GiftComboInfo().apply { comboHits = hits }
                lastSent[param.sid to param.senderuid] = it
            }
        }
        SlyBus.sendMessage(GiftBroadcastInfoEvent(info))
    }

    private inner class Middle : IMiddleRevenue, IMiddleGiftService, IMiddlePayService {
        override val giftService: IMiddleGiftService get() = this
        override val middlePayService: IMiddlePayService get() = this

        override fun requestPay(activity: Activity, payType: PayType, productId: String?, payload: String?, callback: IPayCallback<PurchaseInfo>) {
            payMethod(payType).requestPay(activity, 0L, productId, payload, callback)
        }

        override fun consumeProduct(payType: PayType, info: PurchaseInfo, callback: IResult<String>) {
            payMethod(payType).doHangJob(info, callback)
        }

        override fun clearHangJob(activity: Activity, payType: PayType, type: Int, callback: IResult<PurchaseInfo>) {
            payMethod(payType).clearHangPayJob(type, callback)
        }

        override fun loadAllGift(param: LoadAllGiftParam, callback: IGiftRequestCallback<LoadAllGiftResult>, autoSelect: Boolean) {
            val offered = synchronized(gifts) { ArrayList(gifts) }
            main.post { callback.onSuccess(LoadAllGiftResult(offered)) }
        }

        override fun loadPackageGift(param: LoadPackageGiftParam, callback: IGiftRequestCallback<LoadPackageGiftResult>) {
            main.post { callback.onSuccess(LoadPackageGiftResult(emptyList())) }
        }

        override fun getToInfo(param: GetToInfoParam, callback: IGiftRequestCallback<ToInfoResult>) {
            val currency = config?.currencyType ?: param.appId
            val amount = synchronized(balances) { balances[param.uid] ?: 0L }
            main.post { callback.onSuccess(ToInfoResult(param.uid, listOf(ToInfoResult.Account(currency, amount)))) }
        }

        override fun sendGiftToUser(param: SendGiftParam, callback: IGiftRequestCallback<SendGiftResult>) {
            val gift = synchronized(gifts) { gifts.firstOrNull { it.propsId == param.propsId } }
            if (gift == null || !gift.usable) {
                main.post { callback.onFail(CODE_NO_SUCH_GIFT, "gift ${param.propsId} is not on offer") }
                return
            }
            val cost = (gift.pricingList.firstOrNull()?.currencyAmount ?: 0L) * param.count
            val sent = synchronized(balances) {
                val balance = balances[param.senderuid] ?: 0L
                if (balance < cost) {
                    false
                } else {
                    balances[param.senderuid] = balance - cost
                    val got = received.getOrPut(param.recveruid) { LinkedHashMap() }
                    got[gift.propsId] = (got[gift.propsId] ?: 0) + param.count
                    true
                }
            }
            main.post {
                if (sent) {
                    callback.onSuccess(SendGiftResult().also { it.propsId = gift.propsId; it.count = param.count })
                    broadcast(param, gift)
                } else {
                    callback.onFail(CODE_BALANCE_SHORT, "balance is short of $cost")
                }
            }
        }

        override fun loadReceiveGiftAmount(param: LoadReceiveGiftAmountParam, callback: IGiftRequestCallback<LoadReceiveGiftAmountResult>) {
            val list = synchronized(balances) {
                received[param.anchorUid].orEmpty().map { (propsId, count) ->
                    LoadReceiveGiftAmountResult.ReceivedGift().also { r ->
                        r.propsId = propsId; r.count = count
                        r.iconUrl = synchronized(gifts) { gifts.firstOrNull { it.propsId == propsId } }
                            ?.let { it.urlPrefix + it.staticIcon }
                    }
                }
            }
            main.post { callback.onSuccess(LoadReceiveGiftAmountResult(list)) }
        }

        override fun queryProductList(params: QueryCurrencyReqParams, callback: IResult<ProductListResult>) {
            val offered = synchronized(products) { ArrayList(products) }
            main.post { callback.onSuccess(ProductListResult(offered)) }
        }

        override fun isSupported(activity: Activity, payType: PayType): Boolean = payMethod(payType).isSupported(activity)

        override fun payWithProductInfo(
            activity: Activity, payType: PayType, uid: Long, token: String?, info: ProductInfo, usedChannel: Int,
            currencyType: Int, subscriptType: IMiddlePayService.SubscriptType, source: IMiddlePayService.ChargeSource,
            callback: IPayCallback<String>,
        ) {
            main.post { callback.onFail(BILLING_UNAVAILABLE, "billing unavailable") }
        }
    }

    companion object {
        private val PAY_METHODS = mapOf(PayType.GOOGLE_PLAY to "com.yy.mobile.framework.revenue.gppay.PayMethodImpl")
        const val CODE_NO_SUCH_GIFT = 1
        const val CODE_BALANCE_SHORT = 2
        /** Google Play Billing's response codes. */
        const val BILLING_UNAVAILABLE = 3

        private val gifts = ArrayList<GiftInfo>()
        private val products = ArrayList<ProductInfo>()
        private val balances = HashMap<Long, Long>()
        private val received = HashMap<Long, LinkedHashMap<Int, Int>>()

        /** Puts a gift on offer. */
        @JvmStatic
        fun offerGift(gift: GiftInfo) = synchronized(gifts) { gifts.add(gift) }

        /** Puts a coin product on sale. */
        @JvmStatic
        fun offerProduct(product: ProductInfo) = synchronized(products) { products.add(product) }

        /** Forgets what the run offered, the balances and the gifts received. */
        @JvmStatic
        fun reset() {
            synchronized(gifts) { gifts.clear() }
            synchronized(products) { products.clear() }
            synchronized(balances) { balances.clear(); received.clear() }
        }
    }
}
