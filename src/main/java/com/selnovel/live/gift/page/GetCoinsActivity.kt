/*
 * Shows a grid of coin products bought through Google Play, the wallet balance, and an optional
 * third-party pay entry that opens in a web view. onCreate wires things in order: the view model,
 * then the list adapter, then the balance and product-list observers that fill them, then the
 * asynchronous agency pay URL request. A tap on a product starts one purchase through the view
 * model, guarded by isPaying until the pay callback reports success or failure, and reports click,
 * success and failure events. When started with another user's uid, it sends recharge start and
 * end notices to that uid from onCreate and onDestroy.
 */
package com.selnovel.live.gift.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.GiftConstants
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.ChargeCoinsAdapter
import com.selnovel.live.gift.bean.CoinsProduct
import com.selnovel.live.gift.bean.GiftSettingsHolder
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.convert.BalanceConverter
import com.selnovel.live.gift.http.IPayHttpService
import com.selnovel.live.gift.impl.ProductConverter
import com.selnovel.live.gift.view.GetCoinsHeadView
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.commonadapter.GridSpacingItemDecoration
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.platform.BaseActivity
import com.dorvarex.callme.framework.util.MmkvPreferences
import com.dorvarex.callme.framework.util.ScreenUtils
import com.dorvarex.callme.framework.util.getAuthId
import com.dorvarex.callme.laboratory.ILaboratoryService
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.callme.webview.api.IWebViewService
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import com.yy.secure.deviceidentifiertest.VirtualDevice
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Locale
import tv.athena.auth.api.getOneTimePassword
import tv.athena.core.axis.ServiceAxis
import tv.athena.http.api.IHttpService
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.AppContextHolder
import tv.athena.util.CountryUtils
import tv.athena.util.NetworkChecker
import tv.athena.util.sign.SignUtils
import tv.athena.util.toast.ToastUtil

class GetCoinsActivity : BaseActivity() {

    companion object {
        /**
         * Shared log tag, also used by the consumer and callback classes in this package.
         */
        internal const val TAG = "GetCoinsActivity"
        internal const val KEY_ROOM_OWNER_UID = "KEY_ROOM_OWNER_UID"
        /**
         * The uid is added only when given and different from the signed-in id; e.g. roomOwnerUid
         * 42 with own id 42 adds no extra, so the activity reads 0 and sends no notices.
         */
        fun start(context: Context?, roomOwnerUid: Long? = null) {
            if (context != null) {
                val starter = Intent(context, GetCoinsActivity::class.java)
                // Android requires this flag to start an activity from a context that is not an
                // Activity.
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (roomOwnerUid != null) {
                    val uid = getAuthId()
                    val uidToPass = if (roomOwnerUid != uid) roomOwnerUid else null
                    uidToPass?.run { starter.putExtra(KEY_ROOM_OWNER_UID, this) }
                }
                context.startActivity(starter)
            }
        }
    }

    /**
     * Null until initViewModel runs; every use is a safe call, so a null model silently skips
     * balance, product and pay requests.
     */
    private var walletViewModel: MyWalletViewModel? = null
    /**
     * Set on a product tap and cleared only by onRechargeSuccess or onRechargeFailed, so taps
     * start no new purchase while one is pending.
     */
    private var isPaying: Boolean = false
    /**
     * Created in initCoinsList, which must run before any product list is bound, or
     * updateCoinsList throws on the uninitialized property.
     */
    private lateinit var coinsListAdapter: ChargeCoinsAdapter

    /**
     * Initial empty list handed to the adapter; later product lists reach the adapter through
     * setDatas, not through this field.
     */
    private val coinsList = arrayListOf<CoinsProduct>()
    /**
     * Holds the converted wallet balance shown in the head view; the uid for recharge notices is
     * read from the intent extra instead.
     */
    private var roomOwnerUid = 0L
    /**
     * Kept so onDestroy can cancel a pending agency pay URL request.
     */
    private var agencyPayUrlDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.get_coins_layout)
        // Order matters: the view model and adapter must exist before observeWalletData and its
        // callbacks use them.
        initViewModel()
        initCoinsList()
        observeWalletData()
        // The result is delivered later on the main thread, so when the show_doky_pay flag below
        // also wires the entry, a returned URL's listener replaces openThirdPayPage.
        requestThirdPayUrl()
        // A missing extra reads as 0, which reportRechargeEvent ignores.
        reportRechargeEvent(intent.getLongExtra(KEY_ROOM_OWNER_UID, 0L), "recharge_event_start")

        Logger.info(TAG, "uid:" + getAuthId())

        // Only warns; the requests above are still made without a network.
        if (!NetworkChecker.isNetworkAvailable(applicationContext)) {
            ToastUtil.show(R.string.gift_network_error_tip)
        }

        // A stored flag that shows the entry with the login-based pay page, independent of the
        // agency URL request.
        if (MmkvPreferences.getInstance().getBoolean("show_doky_pay", false)) {
            findViewById<RelativeLayout>(R.id.third_pay).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.third_pay).setOnClickListener {
                openThirdPayPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the agency pay consumers from touching this activity's views after it is
        // destroyed.
        agencyPayUrlDisposable?.dispose()
        agencyPayUrlDisposable = null
        reportRechargeEvent(intent.getLongExtra(KEY_ROOM_OWNER_UID, 0L), "recharge_event_end")
    }

    private fun reportRechargeEvent(roomOwnerUid: Long, eventType: String) {
        // Zero or negative covers both an absent extra and opening from one's own room, so no
        // notice is sent then.
        if (roomOwnerUid <= 0) {
            return
        }
        ServiceMessenger.sendMap(
            "callme_common",
            "unicastRequest",
            mapOf(
                "targetUid" to roomOwnerUid,
                "type" to eventType
            )
        )
    }

    private fun isHttpTestEnvOpen(): Boolean {
        // Non-debuggable builds always use production settings, whatever the laboratory service
        // reports.
        if (!AppContextHolder.debuggable) {
            return false
        }
        // A missing laboratory service counts as test environment off.
        return ServiceAxis.AxisServices.getService(ILaboratoryService::class.java)?.isHttpTestEnvOpen(
            this
        ) ?: false
    }

    private fun openThirdPayPage() {
        val dokyAppId: Long?
        val callbackUrl: String
        if (isHttpTestEnvOpen()) {
            dokyAppId = GiftConstants.testAppId
            callbackUrl = "https://pay-test.example/dokypay?channel=%d&uid=%d"
        } else {
            dokyAppId = GiftConstants.prodAppId
            callbackUrl = "https://pay.example/dokypay?channel=%d&uid=%d"
        }

        // The callback carries GiftSettingsHolder.value as channel and the current user id as uid.
        val callback = String.format(callbackUrl, GiftSettingsHolder.value, getAuthId())

        // The callback is URL-encoded because its own ?, = and & characters would otherwise be
        // read as parameters of this outer query.
        val url = String.format(
            "https://login.example/lgn/open/otp.do?appid=%d&otp=%s&deviceid=%s&callback=%s",
            dokyAppId,
            getOneTimePassword(),
            VirtualDevice().getDeviceID(this),
            URLEncoder.encode(callback, "UTF-8")
        )
        ServiceAxis.AxisServices.getService(IWebViewService::class.java)
            ?.toJSSupportedWebView(this, url)
    }

    private fun requestThirdPayUrl() {
        // Success only brings a non-empty URL, so the entry is shown and wired only then; failure
        // just logs and leaves the entry as it was.
        requestAgencyPayUrl(object : IResult<String> {
            override fun onSuccess(url: String?) {
                Logger.warn(TAG, "requestThirdPayUrl,onSuccess:" + url)

                url?.run {
                    findViewById<RelativeLayout>(R.id.third_pay).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.third_pay).setOnClickListener {

                        // Inside run, this is the returned URL string, so the web view opens the
                        // agency page.
                        ServiceAxis.AxisServices.getService(IWebViewService::class.java)
                            ?.toJSSupportedWebView(this@GetCoinsActivity, this)

                    }
                }
            }

            override fun onFail(code: Int, failReason: String?) {
                Logger.warn(TAG, "requestThirdPayUrl,onFail:" + code)
            }
        })
    }

    private fun getSimCountryCode(): String {
        val tm =
            applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val countryCode = tm.simCountryIso
        // Uppercased with Locale.US so device-locale case rules cannot alter letters, e.g. us
        // becomes US; a null or empty ISO code gives an empty string.
        return if (countryCode != null && countryCode.isNotEmpty()) countryCode.toUpperCase(Locale.US) else ""
    }

    private fun requestAgencyPayUrl(result: IResult<String>) {
        // With no helper service or a null URL, no request is made and result is never called.
        val url =
            ServiceAxis.AxisServices.getService(IRevenueConstantHelper::class.java)?.getRegencyPayUrl()
        Logger.warn(TAG, "getAgencyPayUrl,url:" + url)
        val appId = "2001"
        val userInfo = JSONObject()
        // A JSONException is only printed, so dataJson may lack one or both country fields but is
        // still signed and sent.
        try {
            userInfo.put("countryCode", CountryUtils.getCountryCode())
            userInfo.put("simCountryCode", getSimCountryCode())
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val dataJson: String = userInfo.toString()
        // The signature covers the exact dataJson string sent below, so the JSON must not be
        // rebuilt between signing and sending.
        val sign: String = SignUtils.sign("turnover$dataJson")
        val ticket: String = getOneTimePassword("")

        Logger.info(TAG, "getAgencyPayUrl data=$dataJson")
        Logger.info(TAG, "ticket isEmpty=${ticket.isEmpty()}")

        // Within run, this is the URL. The request runs on the IO scheduler and the consumers run
        // on the main thread; a missing HTTP service makes the chain yield null and nothing is
        // sent.
        url?.run {
            agencyPayUrlDisposable = ServiceAxis.AxisServices.getService(IHttpService::class.java)?.create(
                IPayHttpService::class.java
            )?.getAgencyPayUrl(this, appId, sign, dataJson, ticket, "1")?.subscribeOn(
                Schedulers.io()
            )?.observeOn(
                AndroidSchedulers.mainThread()
            )?.subscribe(
                AgencyPayUrlSuccessConsumer(this, appId, sign, dataJson, ticket, result),
                AgencyPayUrlErrorConsumer(this, appId, sign, dataJson, ticket, result)
            )
        }
    }

    private fun observeWalletData() {
        walletViewModel?.run {
            // The observer is tied to this activity's lifecycle, so updates stop once it is
            // destroyed.
            balanceResult.observe(this@GetCoinsActivity, Observer {
                it?.run {
                    // A null conversion or amount shows as 0.
                    val balance = BalanceConverter.convert(it, 2001)?.amount ?: 0L
                    roomOwnerUid = balance
                    findViewById<GetCoinsHeadView>(R.id.coinsHeadView).setBalance(
                        roomOwnerUid.toString()
                    )
                }
            })
            // Requests a fresh balance, which reaches the observer above.
            queryUserBalance()
            queryProductList(object : IResult<ProductListResult> {
                override fun onSuccess(it: ProductListResult?) {
                    Logger.info(TAG, "拉取充值列表成功！")
                    // A null or empty product list leaves the grid as it was.
                    if (it != null && it.productInfoList != null && !it.productInfoList.isEmpty()) {
                        Logger.info(TAG, "充值列表内容：$it")
                        bindProductList(it.productInfoList)
                    }
                }

                override fun onFail(code: Int, failReason: String) {
                    Logger.warn(TAG, "拉取充值列表失败！${failReason}，code=$code")
                }
            })
        }
    }

    private fun bindProductList(updatedList: List<ProductInfo>?) {
        if (updatedList != null && !updatedList.isEmpty()) {
            // Shadows the coinsList field; converted products keep the server's order.
            val coinsList = mutableListOf<CoinsProduct>()
            updatedList.forEach {
                coinsList.add(ProductConverter.toBean(it))
            }
            updateCoinsList(coinsList)
        } else {
            Logger.warn(TAG, "productInfoList == null")
        }
    }

    private fun initViewModel() {
        // Scoped to this activity, so the same model is returned across configuration changes.
        walletViewModel = ViewModelProviders.of(this)?.get(MyWalletViewModel::class.java)
    }

    private fun updateCoinsList(updatedList: List<CoinsProduct>) {
        coinsListAdapter.setDatas(updatedList)
    }

    private fun onRechargeSuccess(result: String) {
        // Clearing the flag lets the next product tap start a purchase.
        isPaying = false
        Logger.info(TAG, "充值成功 result = $result")
    }

    private fun onRechargeFailed(code: Int, failReason: String) {
        isPaying = false
        Logger.info(TAG, "onFail code=$code, failReason =$failReason")
    }

    private fun initCoinsList() {
        coinsListAdapter = ChargeCoinsAdapter(this, coinsList)
        coinsListAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemLongClick(
                view: View?,
                holder: RecyclerView.ViewHolder?,
                position: Int
            ): Boolean {
                return false
            }

            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Checked before isPaying is set, so a tap without network never blocks later
                // taps.
                if (!NetworkChecker.isNetworkAvailable(applicationContext)) {
                    ToastUtil.show(applicationContext.getString(R.string.network_error))
                    return
                }
                if (isPaying) return
                isPaying = true
                //防重复充值
                val product = coinsListAdapter.getDatas()[position]

                val purchaseCallback = object : IPayCallback<String> {
                    override fun onFail(code: Int, failReason: String) {
                        // The toast is posted to the main thread, whatever thread the pay SDK
                        // calls onFail on.
                        AndroidSchedulers.mainThread().scheduleDirect(PayErrorMessageRunnable(code))
                        onRechargeFailed(code, failReason)

                        // The failure event carries the product's coin count, the error code and
                        // the reason.
                        ServiceAxis.AxisServices.getService(IEventReporter::class.java)
                            ?.reportEvent(
                                "10303",
                                "0003",
                                mapOf(
                                    "key2" to product.coinsCount,
                                    "key3" to code,
                                    "key4" to failReason
                                )
                            )
                    }

                    override fun onSuccess(result: String) {
                        onRechargeSuccess(result)
                        ServiceAxis.AxisServices.getService(IEventReporter::class.java)
                            ?.reportEvent(
                                "10302",
                                "0003",
                                mapOf("key2" to product.coinsCount)
                            )
                    }

                    override fun onPayStart() {
                        Logger.info(TAG, "支付开始")
                    }
                }

                // Always a Google Play purchase charged as a wallet recharge; the callback above
                // is what clears isPaying.
                walletViewModel?.payProduct(
                    this@GetCoinsActivity,
                    PayType.GOOGLE_PLAY,
                    product.productInfo,
                    purchaseCallback,
                    IMiddlePayService.ChargeSource.WALLET_CHARGE
                )

                // The click event is reported right after the purchase is requested, before its
                // outcome is known.
                ServiceAxis.AxisServices.getService(IEventReporter::class.java)?.reportEvent(
                    "10301",
                    "0001",
                    mapOf("key2" to product.coinsCount)
                )
            }
        })
        // Two products per row.
        val mLayoutManager = GridLayoutManager(applicationContext, 2)

        findViewById<RecyclerView>(R.id.coins_recycler).apply {
            adapter = coinsListAdapter
            layoutManager = mLayoutManager
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            addItemDecoration(
                GridSpacingItemDecoration(
                    ScreenUtils.dpToPx(0f),
                    ScreenUtils.dpToPx(0f),
                    ScreenUtils.dpToPx(16f),
                    resources.getDimensionPixelSize(R.dimen.get_coins_item_width),
                    ScreenUtils.dpToPx(10f),
                    ScreenUtils.dpToPx(10f)
                )
            )
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }
}
