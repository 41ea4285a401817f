/*
 * Implements the gift and recharge service: each public call either fetches an activity-scoped
 * view model (GiftBarViewModel, GiftDialogViewModel, RechargeViewModel or MyWalletViewModel) and
 * hands the work to it, or reaches another service through AxisServices. init prepares
 * GiftBarViewModel first and then mounts whichever of the SVGA gift bar, stream-light, SVGAVipView
 * panel and combo components have a layout id. initRevenueSdk builds the revenue configuration and
 * saves the channel in GiftSettingsHolder, which loadReceiveGift later reads, so it should run
 * before loadReceiveGift. Product queries are converted into CoinsProduct beans before they reach
 * the caller's callbacks. Several dialog entry points show a toast and return early when the
 * network is down.
 */
package com.selnovel.live.gift.impl

import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.IRechargeCallback
import com.selnovel.live.gift.LoadGiftCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.RechargeItemCallback
import com.selnovel.live.gift.RechargeListCallback
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.bean.CoinsProduct
import com.selnovel.live.gift.bean.CommonParams
import com.selnovel.live.gift.bean.GiftSettingsHolder
import com.selnovel.live.gift.bean.IRevenueConstantHelper
import com.selnovel.live.gift.bean.PropsIconInfo
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.combo.ComboFragment
import com.selnovel.live.gift.streamlight.StreamLightFragment
import com.selnovel.live.gift.svgagift.SVGAGiftView
import com.selnovel.live.gift.svgagift.SVGAVipView
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.live.gift.viewmodel.GiftDialogViewModel
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.selnovel.live.gift.viewmodel.RechargeViewModel
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.hiido.api.IHiido
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.baseapi.reporter.IReporter
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadReceiveGiftAmountResult
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import com.yy.mobile.framework.revenuesdk.gift.requestparam.LoadReceiveGiftAmountParam
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.ServiceAxis.AxisServices
import tv.athena.live.base.manager.ComponentManager
import tv.athena.revenue.api.IRevenueService
import tv.athena.revenue.api.MiddleRevenueConfig
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.DeviceIdHelper
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil
import tv.athena.util.VersionUtil

/**
 * The annotation registers this class under the IGiftService interface. The class keeps no state
 * of its own, so every call acts only on the context or activity it is given and on shared
 * services.
 */
@ServiceRegister(serviceInterface = IGiftService::class)
class GiftServiceImpl : IGiftService {

    /**
     * context must be a FragmentActivity, because the cast throws ClassCastException otherwise.
     * The GiftBarViewModel fetched here is the same activity-scoped instance that showGiftDialog
     * and init use.
     */
    override fun hideGift(context: Context) {
        ViewModelProviders.of((context as FragmentActivity)).get(GiftBarViewModel::class.java).dismissGiftDialog(context)
    }

    /**
     * When offline, only a toast appears and no dialog is requested. Otherwise the same
     * FragmentActivity cast as in hideGift applies.
     */
    override fun showGiftDialog(context: Context, toUser: User) {
        if(!NetworkChecker.isNetworkConnected(context)) {
            ToastUtil.show(R.string.gift_network_error_tip)
            return
        }
        ViewModelProviders.of((context as FragmentActivity)).get(GiftBarViewModel::class.java).showGiftDialog(context, toUser)
    }

    /**
     * A null activity makes this a no-op, and callback is never invoked. Otherwise the gift goes
     * to toUser's uid and nickName with a count of 1.
     */
    override fun sendGiftToUser(activity: FragmentActivity?, toUser: User,
                                callback: IGiftRequestCallback<SendGiftResult?>?, giftInfo: GiftInfo) {
        activity?.run {
            ViewModelProviders.of(this)
                .get(GiftBarViewModel::class.java)
                .sendGift(toUser.uid, toUser.nickName, 1, true, giftInfo, callback)
        }
    }

    /**
     * A layout id of -1 skips its component. For example, passing -1 for streamLightLayoutId and
     * comboLayoutId mounts only the SVGA bar and the SVGAVipView panel. The view model is
     * initialized with data and componentManager before any component is added.
     */
    override fun init(
        context: Context, data: CommonParams, componentManager: ComponentManager,
        barLayoutId: Int, streamLightLayoutId: Int, panelLayoutId: Int, comboLayoutId: Int
    ) {
        val giftBarViewModel = ViewModelProviders.of((context as FragmentActivity)).get(GiftBarViewModel::class.java)
        giftBarViewModel.initialize(data, componentManager)
        if (barLayoutId != -1) {
            addSvgaGiftBar(context, barLayoutId)
        }
        if (streamLightLayoutId != -1) {
            addStreamLight(context, streamLightLayoutId)
        }
        if (panelLayoutId != -1) {
            addSvgaGiftPanel(context, panelLayoutId)
        }

        if (comboLayoutId != -1) {
            addComboComponent(context, data, comboLayoutId)
        }
    }

    /**
     * Any fragment already under TAG_STREAM_LIGHT is removed first with commitAllowingStateLoss,
     * so a repeated init replaces the stream-light view rather than stacking a second one. A new
     * StreamLightFragment is then placed into layoutId under the same tag in a separate
     * transaction.
     */
    private fun addStreamLight(context: Context, @IdRes layoutId: Int) {
        var fragment = resolveFragmentManager(context)?.findFragmentByTag("TAG_STREAM_LIGHT")
        if (fragment != null) {
            Logger.info("GiftService", "remove StreamLineComponent")
            resolveFragmentManager(context)?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
        }

        fragment = StreamLightFragment()
        val transaction = resolveFragmentManager(context)?.beginTransaction()
        if (fragment.isDetached) {
            transaction?.attach(fragment)
        } else if (!fragment.isAdded) {
            transaction?.add(layoutId, fragment, "TAG_STREAM_LIGHT")
        } else if (fragment.isHidden) {
            transaction?.show(fragment)
        }
        transaction?.commit()
    }

    /**
     * A fresh SVGAGiftView is created on each call and given the context and container id. No
     * reference to it is kept here.
     */
    private fun addSvgaGiftBar(context: Context, @IdRes layoutId: Int) {
        val svgaGiftView = SVGAGiftView()
        svgaGiftView.init(context,layoutId)
    }

    /**
     * Same as addSvgaGiftBar, but it mounts SVGAVipView into the panel container.
     */
    private fun addSvgaGiftPanel(context: Context, @IdRes layoutId: Int) {
        val svgaGiftView = SVGAVipView()
        svgaGiftView.init(context,layoutId)
    }

    /**
     * Uses the same remove-then-add steps as addStreamLight, under TAG_COMBO. It hands commonData
     * to the new ComboFragment before the transaction is committed.
     */
    private fun addComboComponent(context: Context, commonData: CommonParams, @IdRes layoutId: Int) {
        var fragment = resolveFragmentManager(context)?.findFragmentByTag("TAG_COMBO")
        if (fragment != null) {
            Logger.info("GiftService", "remove StreamLineComponent")
            resolveFragmentManager(context)?.beginTransaction()?.remove(fragment)?.commitAllowingStateLoss()
        }

        fragment = ComboFragment()
        fragment.setCommonData(commonData)
        val transaction = resolveFragmentManager(context)?.beginTransaction()
        if (fragment.isDetached) {
            transaction?.attach(fragment)
        } else if (!fragment.isAdded) {
            transaction?.add(layoutId, fragment, "TAG_COMBO")
        } else if (fragment.isHidden) {
            transaction?.show(fragment)
        }
        transaction?.commit()
    }

    /**
     * For a FragmentActivity the support fragment manager is returned. Any other context yields
     * null, and the callers' safe calls then skip both the removal and the add.
     */
    private fun resolveFragmentManager(context: Context): FragmentManager? {
        when (context) {
            is FragmentActivity -> {
                return context.supportFragmentManager
            }
            is Fragment -> {
                return context.childFragmentManager
            }
            else -> {
                return null
            }
        }
    }
    /**
     * A null activity makes this a no-op, and callback is never invoked. Otherwise loading goes
     * through the activity's GiftBarViewModel with the flag set to true.
     */
    override fun loadAllGift(activity: FragmentActivity?,
                             callback: IGiftRequestCallback<LoadAllGiftResult?>) {
        activity?.run {
            ViewModelProviders.of(this)
                    .get(GiftBarViewModel::class.java)
                    .loadAllGift(true, callback)
        }
    }

    /**
     * The RechargeViewModel is taken from the fragment's hosting activity, so nothing happens if
     * the fragment is null or not attached to an activity.
     */
    override fun showChargeCountDownDialog(fragment: Fragment?, time: Long, layoutId: Int) {
        fragment?.activity?.let {
            ViewModelProviders.of(it)
                    .get(RechargeViewModel::class.java)
                    .showCountDown(fragment, time, layoutId)
        }
    }

    override fun initRevenueSdk(context: Context, revenueChannel: Int) {
        // hdid stays empty when no IHiido service is registered or when getHdid returns null.
        var hdid: String? = ""
        val iHiido = AxisServices.getService(IHiido::class.java)
        if (iHiido != null) {
            hdid = iHiido.getHdid()?:""
        }
        val deviceId = DeviceIdHelper.getInstance(context).getDeviceId()
        // Saved here so that loadReceiveGift can read it later as its channel id.
        GiftSettingsHolder.value = revenueChannel
        val ver = VersionUtil.getVersionName()
        // Falls back to turnover_in_im_test when no IRevenueConstantHelper is registered or when
        // it returns null.
        var serviceName: String? = "turnover_in_im_test"
        val helper = AxisServices.getService(IRevenueConstantHelper::class.java)
        if (helper != null) {
            serviceName =  helper.getRevenueServiceName() ?: "turnover_in_im_test"
        }
        // The hdid, deviceId, version name and service name gathered above feed this config. The
        // revenue channel is the same value that was saved to GiftSettingsHolder.
        val middleRevenueConfig = MiddleRevenueConfig(2001, revenueChannel, hdid, 2001,
            deviceId, ver, serviceName, "im",null ,object : IReporter {
                override fun reportStatisticContent(act: String, map: MutableMap<String, String>) {
                    // statistics are not reported
                }
            }
        )
        // 初始化礼物相关配置
        AxisServices.getService(IRevenueService::class.java)?.initRevenue(middleRevenueConfig)
    }

    /**
     * Pays through Google Play with ROOM_CHARGE as the charge source. A null activity skips both
     * the payment and the callback.
     */
    override fun payCoins(activity: FragmentActivity?, info: ProductInfo, callback: IPayCallback<String>?) {
        activity?.let {
            ViewModelProviders.of(it).get(MyWalletViewModel::class.java).payProduct(
                it,
                PayType.GOOGLE_PLAY,
                info,
                callback,
                IMiddlePayService.ChargeSource.ROOM_CHARGE
            )
        }
    }

    override fun loadRechargeList(
        activity: FragmentActivity?,
        callback: RechargeListCallback
    ) {
        // Without an activity no query is made and callback never hears back.
        activity?.let {
            val viewModel = ViewModelProviders.of(activity).get(MyWalletViewModel::class.java)
            viewModel.queryProductList(object : IResult<ProductListResult> {
                override fun onSuccess(result: ProductListResult?) {
                    convertProductList(result)
                }

                // A null result, or a null or empty product list, still reports success with an
                // empty list rather than a failure. Otherwise each ProductInfo is mapped through
                // ProductConverter.toBean in list order.
                private fun convertProductList(result: ProductListResult?) {
                    val coinsProductList = ArrayList<CoinsProduct>()
                    if (result != null && result.getProductInfoList() != null && !result.getProductInfoList().isEmpty()) {
                        val productInfoList: MutableList<ProductInfo?> = result.getProductInfoList()
                        for (coinsProduct in productInfoList) {
                            coinsProductList.add(ProductConverter.toBean(coinsProduct!!))
                        }
                    }
                    callback.onListSuccess(coinsProductList)
                }

                // The failure code and message are passed on unchanged.
                override fun onFail(code: Int, msg: String?) {
                    callback.onListFail(code, msg)
                }
            })
        }
    }

    override fun loadSingleRechargeItem(
        activity: FragmentActivity?,
        callback: RechargeItemCallback) {
        activity?.let {
            val viewModel = ViewModelProviders.of(activity).get(MyWalletViewModel::class.java)
            viewModel.queryProductList(object : IResult<ProductListResult> {
                override fun onSuccess(result: ProductListResult?) {
                    convertRechargeItem(result)
                }

                // Only the first product in the list is used. When there is none, the callback
                // still gets onRechargeSuccess with null, so implementations must accept a null
                // item.
                private fun convertRechargeItem(result: ProductListResult?) {
                    if (result == null || result.getProductInfoList() == null || result.getProductInfoList().isEmpty()) {
                        callback.onRechargeSuccess(null)
                        return
                    }
                    val coinsProduct = result.getProductInfoList().get(0)
                    callback.onRechargeSuccess(ProductConverter.toBean(coinsProduct))
                }

                // The failure code and message are passed on unchanged.
                override fun onFail(code: Int, msg: String?) {
                    callback.onRechargeFail(code, msg)
                }
            })


        }

    }


    /**
     * When offline, a toast is shown and the method returns without calling iPayCallback.
     * Otherwise the coins charge sheet comes from the activity's RechargeViewModel.
     */
    override fun showBottomChargeDialog(
        activity: FragmentActivity,
        iPayCallback: IPayCallback<String>?
    ) {
        if (!NetworkChecker.isNetworkConnected(activity)) {
            ToastUtil.show(R.string.gift_network_error_tip)
            return
        }
        ViewModelProviders.of(activity)
            .get(RechargeViewModel::class.java)
            .showCoinsCharge(activity, iPayCallback)
    }

    /**
     * Uses the same offline guard as showBottomChargeDialog, and rechargeListener is not called in
     * that case.
     */
    override fun showLackCoinsDialog(activity: FragmentActivity, rechargeListener: IRechargeCallback) {
        if(!NetworkChecker.isNetworkConnected(activity)) {
            ToastUtil.show(R.string.gift_network_error_tip)
            return
        }
        ViewModelProviders.of(activity)
            .get(RechargeViewModel::class.java)
            .showRechargeDialog(activity, rechargeListener)
    }

    /**
     * Does nothing if no WalletApi service is registered.
     */
    override fun showReChargePage(context: Context) {
        var getCoinsApi =
            AxisServices.getService(
                WalletApi::class.java
            )
        getCoinsApi?.toGetCoinsActivity(context)
    }

    /**
     * After the usual offline check, this uses GiftDialogViewModel, not the GiftBarViewModel
     * behind showGiftDialog.
     */
    override fun showAskGiftDialog(activity: FragmentActivity, toUser: User) {
        if(!NetworkChecker.isNetworkConnected(activity)) {
            ToastUtil.show(R.string.gift_network_error_tip)
            return
        }
        ViewModelProviders.of(activity)
            .get(GiftDialogViewModel::class.java)
            .showGiftDialog(activity, toUser)
    }

    /**
     * The same uid is passed as both the user and the anchor. The channel id is whatever
     * initRevenueSdk last stored in GiftSettingsHolder.
     */
    override fun loadReceiveGift(uid: Long, callback: LoadGiftCallback) {
        val builder = LoadReceiveGiftAmountParam.LoadAllGiftParamBuilder
            .aLoadAllGiftParam()
            .setUid(uid)
            .setAnchorUid(uid)
            .setChannelId(GiftSettingsHolder.value)
            .setAppId(2001)
        val service = AxisServices.getService(IRevenueService::class.java)
        // If the revenue service, its middleRevenue or its giftService is missing, the request is
        // never sent and callback is never invoked.
        service?.middleRevenue?.giftService?.loadReceiveGiftAmount(builder.build(), object :
            IGiftRequestCallback<LoadReceiveGiftAmountResult> {
            override fun onSuccess(result: LoadReceiveGiftAmountResult?) {
                // Each received gift becomes a PropsIconInfo of count, propsId and iconUrl. For
                // example, three gift entries yield a three-element list in the same order. A null
                // result or a null gift list gives an empty list, still reported as success.
                val list = ArrayList<PropsIconInfo>()
                result?.let {
                    result.giftList?.forEach {
                        list.add(PropsIconInfo(it.count, it.propsId, it.iconUrl))
                    }
                }
                callback.onSuccess(list)
            }

            override fun onFail(code: Int, msg: String?) {
                callback.onFail(code, msg)
            }
        })
    }

    companion object

}
