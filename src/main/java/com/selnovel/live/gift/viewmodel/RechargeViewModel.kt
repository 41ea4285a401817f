/*
 * Drives gift recharges. showCoinsCharge builds a bottom dialog and asks the activity-scoped
 * MyWalletViewModel for the product list. It then fills the dialog's grid with at most four
 * products. Tapping a product starts a purchase through the wallet model, reports analytics for
 * the tap, success and failure, and forwards pay results to the callback given to showCoinsCharge.
 * showProductGrid does nothing while productGrid is null, so products appear only when the list
 * arrives after the dialog below has been created. Separate entry points show the low-coin dialog
 * and a one-time countdown dialog.
 */
package com.selnovel.live.gift.viewmodel

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IRechargeCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.BottomRechargeCoinsAdapter
import com.selnovel.live.gift.bean.CoinsProduct
import com.selnovel.live.gift.convert.ErrorMsgUtil
import com.selnovel.live.gift.dialog.LackCoinDialog
import com.selnovel.live.gift.dialog.RechargeCountDownDialog
import com.selnovel.live.gift.impl.ProductConverter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.util.DialogCommentUtils
import com.dorvarex.callme.statistic.IEventReporter
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.toast.ToastUtil

/**
 * 充值 ViewModel
 */
class RechargeViewModel : ViewModel() {

    companion object {
        const val TAG = "GiftProxyViewModel"
    }

    /**充值框*/
    private var chargeDialog: AlertDialog? = null

    /**
     * Found in chargeDialog's layout and replaced whenever showCoinsCharge builds a new dialog.
     */
    private var productGrid: GridView? = null

    /**
     * Taken from the activity's ViewModelProvider, so it shares its cached balance and paying flag
     * with everything else using that activity.
     */
    private var walletViewModel: MyWalletViewModel? = null

    /**
     * Holds the latest callback from showCoinsCharge, and every product tap forwards results to
     * whichever callback is current.
     */
    private var payCallback: IPayCallback<String>? = null

    private var countDownDialog: RechargeCountDownDialog? = null

    /**
     * showProductGrid
     * 填充充值数据数据到GridView
     * @param productList
     * @param context
     */
    private fun showProductGrid(productList: List<ProductInfo>?, context: Context) {
        // Products are converted in list order, and a null list gives an empty grid.
        val coinsProductList = ArrayList<CoinsProduct>()
        productList?.forEach {
            coinsProductList.add(ProductConverter.toBean(it))
        }
        // 最多展示前 4 个商品
        val gridProductList = coinsProductList.subList(0, minOf(4, coinsProductList.size))
        productGrid?.apply {
            val adapter = BottomRechargeCoinsAdapter(context, gridProductList)
            adapter.itemClickCallback = { position ->
                val product = gridProductList[position]
                val callback = object : IPayCallback<String> {
                    override fun onPayStart() {
                        Logger.info(TAG, "支付开始")
                        payCallback?.onPayStart()
                    }

                    // Dismisses the recharge dialog only on success, so after a failure the user
                    // can tap again.
                    override fun onSuccess(result: String) {
                        chargeDialog?.dismiss()
                        Logger.info(TAG, "recharge onSuccess")
                        payCallback?.onSuccess(result)
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                            "10110", "0003",
                            mapOf("key2" to product.coinsCount)
                        )
                    }

                    override fun onFail(code: Int, failReason: String) {
                        Logger.info(TAG, "onFail code=$code, failReason =$failReason")
                        // The toast is posted to the main thread through RxAndroid, whatever
                        // thread delivers onFail.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            val errorMsg = ErrorMsgUtil.getPayErrorMsg(code)
                            ToastUtil.show(errorMsg)
                        }
                        // Runs immediately, so it may run before the toast.
                        payCallback?.onFail(code, failReason)
                        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                            "10111", "0003",
                            mapOf("key2" to product.coinsCount,
                                "key3" to code,
                                "key4" to failReason)
                        )
                    }
                }
                walletViewModel?.payProduct(
                    context as Activity,
                    PayType.GOOGLE_PLAY,
                    product.productInfo,
                    callback,
                    IMiddlePayService.ChargeSource.ROOM_CHARGE
                )
                ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(
                    "10109", "0001",
                    mapOf("key2" to product.coinsCount)
                )
            }
            this.adapter = adapter
        }
    }

    /**
     * showRechargeDialog
     * 余额不足 的充值
     * @param activity
     * @param rechargeListener
     */
    fun showRechargeDialog(activity: FragmentActivity, rechargeListener: IRechargeCallback) {
        // Builds a new LackCoinDialog on each call, and this class keeps no reference to it.
        val lackCoinDialog = LackCoinDialog(activity, rechargeListener)
        lackCoinDialog.show()
    }

    /**
     * 点击充值显示金币选择界面
     */
    fun showCoinsCharge(activity: FragmentActivity, payCallback: IPayCallback<String>? = null) {
        // Stored before the list request, so taps on the grid forward to this callback.
        this.payCallback = payCallback
        bindWalletViewModel(activity)
        walletViewModel?.queryProductList(object : IResult<ProductListResult> {
            override fun onSuccess(result: ProductListResult?) {
                Logger.info(TAG, "拉取充值列表成功！")
                if (result != null && !result.productInfoList.isNullOrEmpty()) {
                    val productList = result.productInfoList
                    showProductGrid(productList, activity)
                }
            }

            override fun onFail(code: Int, failReason: String) {
                // Failure is only logged, and the dialog keeps an empty grid.
                Logger.error(TAG, "拉取充值列表失败！$failReason，code=$code")
            }
        })
        //填充页面数据
        chargeDialog = DialogCommentUtils.createDialog(activity, R.layout.bottom_coins_charge_dialog).apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            productGrid = findViewById(R.id.bottom_coins_view)
        }
    }

    /**
     * bindWalletViewModel
     *
     * @param activity
     */
    private fun bindWalletViewModel(activity: FragmentActivity) {
        walletViewModel = ViewModelProviders.of(activity).get(MyWalletViewModel::class.java)
    }

    /**
     * showCountDown
     *
     * @param fragment
     * @param lackNum
     * @param currencyId
     */
    fun showCountDown(fragment: Fragment, lackNum: Long, currencyId: Int) {
        // Only the first call acts, because countDownDialog is never reset in this class, so later
        // calls neither show the dialog nor restart the countdown.
        if (countDownDialog == null) {
            countDownDialog = RechargeCountDownDialog()
            // The activity checks skip showing the dialog when the fragment is detached or its
            // activity is ending.
            if (countDownDialog != null && fragment.activity != null && !isActivityGone(fragment.activity)) {
                val childFragmentManager = fragment.childFragmentManager
                countDownDialog?.showDialog(childFragmentManager,currencyId)
            }
            // The countdown starts even when the dialog was not shown.
            countDownDialog?.startCountDown(lackNum)
        }
    }

    /**
     * Activity 是否已销毁或正在结束
     *
     * @param activity
     * @return
     */
    private fun isActivityGone(activity: Any?): Boolean {
        return activity is Activity && (activity.isDestroyed || activity.isFinishing)
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the caller's callback so this model no longer holds a reference to it after
        // clearing.
        payCallback = null
    }

}
