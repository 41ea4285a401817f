/*
 * Fragment added into a container view that shows a recharge countdown panel and a grid of up to
 * four coin products, and runs payments for them. onViewCreated gets the activity-scoped wallet
 * view model, queries products, wires the close button and registers for bus messages.
 * startCountDown drives CountDownTick, which writes the remaining seconds into the time text and
 * dismisses the fragment at the end unless the floating countdown is shown. Pressing close hides
 * the panel, moves the countdown into a FloatCountDownView inside the activity's float_container
 * and stops the local timer. After that, the float's finish callback dismisses the fragment. A
 * PayCurrencyChargeEvent dismisses it at any time.
 */
package com.selnovel.live.gift.dialog

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.RechargeCoinsAdapter
import com.selnovel.live.gift.bean.CoinsProduct
import com.selnovel.live.gift.impl.ProductConverter
import com.selnovel.live.gift.view.FloatCountDownView
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.statistic.IEventReporter
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt
import tv.athena.annotation.MessageBinding
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.klog.api.KLog
import tv.athena.revenue.api.event.PayCurrencyChargeEvent
import tv.athena.revenue.api.pay.IMiddlePayService
import tv.athena.util.toast.ToastUtil

class RechargeCountDownDialog : BaseFragment2() {
    /**
     * The last rounded remaining seconds from onTick. The close button hands it to the floating
     * countdown as its starting value.
     */
    private var countDownSeconds: Int = 0
    private var walletViewModel: MyWalletViewModel? = null
    private var countDownTimer: CountDownTick? = null
    /**
     * Set to true once the floating countdown is added, and never reset here. While it is true,
     * the timer's onFinish does not dismiss and onBackPressed returns false.
     */
    private var floatShowing = false

    override fun onResume() {
        super.onResume()
        KLog.info(TAG, "onResume")
    }



    /**
     * Does nothing if this instance is already added or any fragment with TAG is in the manager.
     * commitAllowingStateLoss lets the add go through even after state was saved. Any exception is
     * logged rather than thrown.
     */
    fun showDialog(fragmentManager: FragmentManager, containerId: Int) {
        if (isAdded)
            return

        try {
            val transaction = fragmentManager.beginTransaction()
            if (fragmentManager.findFragmentByTag(TAG) != null) {
                return
            }
            transaction.add(containerId, this, TAG)
            transaction.commitAllowingStateLoss()
        } catch (t: Throwable) {
            KLog.error(TAG, "showDialog fail", t)
        }
    }

    companion object {
        const val TAG = "RechargeCountDownDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_recharge_count_down, container, false)
    }


    /**
     * Product query failures are only logged, leaving the grid empty. The close listener is set up
     * regardless of the query result.
     */
    private fun loadProductList() {
        walletViewModel?.queryProductList(object : IResult<ProductListResult> {
            override fun onSuccess(data: ProductListResult?) {
                onProductListSuccess(data)
            }

            override fun onFail(code: Int, failReason: String) {
                Logger.error(TAG, "拉取充值列表失败！$failReason，code=$code")
            }

            private fun onProductListSuccess(result: ProductListResult?) {
                Logger.info(TAG, "拉取充值列表成功！")
                if (result == null || result.productInfoList == null || result.productInfoList.isEmpty()) {
                    return
                }

                bindCoinsGrid(result.productInfoList)
            }
        })

        // Requires the view to exist, since requireView throws otherwise.
        requireView().findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            val countDownView = requireView().findViewById<ConstraintLayout>(R.id.count_down_dialog)
            countDownView.visibility = View.GONE
            val activity = activity
            if (activity != null && isAdded) {
                val floatCountDownView = FloatCountDownView(activity)
                activity.findViewById<RelativeLayout>(R.id.float_container).addView(floatCountDownView)
                activity.findViewById<RelativeLayout>(R.id.float_container).visibility = View.VISIBLE
                floatShowing = true
                floatCountDownView.startCountDown(countDownSeconds, object : FloatCountDownView.CountListerner {
                    override fun onCountDownFinish() {
                        dismissDialog()
                    }
                })

                // Stops this fragment's own timer so the floating view is the only countdown still
                // running.
                cancelCountDown()
            }
        }
    }

    /**
     * Uses a plain commit, removing this fragment through the manager it is attached to.
     */
    private fun dismissDialog() {
        val transaction = fragmentManager?.beginTransaction()
        transaction?.remove(this)
        transaction?.commit()
    }

    private fun bindCoinsGrid(productInfoList: List<ProductInfo>?) {
        if (productInfoList == null || productInfoList.isEmpty()) {
            Logger.error(TAG, "productInfoList == null")
            return
        }

        val coinsProductList = mutableListOf<CoinsProduct>()

        for (productInfo in productInfoList) {
            coinsProductList.add(ProductConverter.toBean(productInfo))
        }
        // A view over the first four converted products. For example, 6 products show indices
        // 0..3, and 2 products show both.
        var gridCoinsList: MutableList<CoinsProduct> = coinsProductList.subList(0, minOf(4, coinsProductList.size))

        val rechargeCoinsView: GridView = requireView().findViewById<GridView>(R.id.bottom_coins_view)

        val adapter = RechargeCoinsAdapter(context, gridCoinsList)
        // Receives the clicked grid position. Payment starts with Google Play under the
        // room-charge source, and event 10106 is reported right away. The callback then reports
        // 10107 on success, or 10108 with the code and reason on failure.
        adapter.itemClickCallback = {
            val product = gridCoinsList[it]
            val callback = object : IPayCallback<String> {
                override fun onSuccess(result: String) {
                    onRechargeSuccess(result)
                    val reporter = ServiceAxis.getService(IEventReporter::class.java)
                    if (reporter != null) {
                        reporter.reportEvent("10107", "0003",
                            hashMapOf(Pair("key2", product.coinsCount)))
                    }
                }


                override fun onFail(code: Int, failReason: String) {
                    onRechargeFail(code, failReason)

                    val reporter = ServiceAxis.getService(IEventReporter::class.java)
                    if (reporter != null) {
                        reporter.reportEvent("10108", "0003",
                            hashMapOf(Pair("key2", product.coinsCount), Pair("key3", code), Pair("key4", failReason)))
                    }
                }

                // Hides the panel while paying. onRechargeFail shows it again, and a charge event
                // dismisses the fragment.
                override fun onPayStart() {
                    hideCountDownView()
                    Logger.info(TAG, "支付开始")
                }

            }

            walletViewModel?.payProduct(activity, PayType.GOOGLE_PLAY, product.productInfo,
                callback,
                IMiddlePayService.ChargeSource.ROOM_CHARGE)

            val reporter = ServiceAxis.getService(IEventReporter::class.java)
            if (reporter != null) {
                reporter.reportEvent("10106", "0001",
                    hashMapOf(Pair("key2", product.coinsCount)))
            }

        }
        rechargeCoinsView.adapter = adapter
    }

    private fun showCountDownView() {
        // Posts the change to the main thread. If the view is already gone, view is null and
        // nothing changes.
        AndroidSchedulers.mainThread().scheduleDirect {
            val countDownView = view?.findViewById<ConstraintLayout>(R.id.count_down_dialog)
            countDownView?.visibility = View.VISIBLE
        }
    }

    private fun hideCountDownView() {
        val countDownView = requireView().findViewById<ConstraintLayout>(R.id.count_down_dialog)
        countDownView.visibility = View.GONE
    }

    private fun onRechargeSuccess(result: String) {
        Logger.info(TAG, "充值成功 result = $result")
    }

    private fun onRechargeFail(code: Int, failReason: String) {
        Logger.info(TAG, "onFail code=" + code + ", failReason =" + failReason)
        // The toast is posted to the main thread, then the countdown panel is made visible again.
        AndroidSchedulers.mainThread().scheduleDirect { ToastUtil.showToast(failReason) }
        showCountDownView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        loadProductList()
        // Registered after the view exists and unregistered in onDestroyView, so @MessageBinding
        // handlers only run while the view is alive.
        EventBus2.SlyBus.register(this)
    }

    @MessageBinding
    fun onCurrencyChargeMessage(message: PayCurrencyChargeEvent) {
        // The message content is only logged. Any charge event closes the fragment.
        Logger.info(TAG, "onPayProductSuccess message = $message")

        if (isAdded) {
            dismissDialog()
        }
    }

    fun startCountDown(second: Long) {
        countDownTimer?.cancel()
        // Converts seconds to milliseconds with a one-second tick, so 30 gives 30000 ms. A
        // previous timer is cancelled first, so only one runs at a time.
        countDownTimer = CountDownTick(second * 1000, 1000)
        countDownTimer?.start()
    }


    private fun cancelCountDown() {
        countDownTimer?.cancel()
    }


    override fun onDestroyView() {
        EventBus2.SlyBus.unregister(this)
        cancelCountDown()
        super.onDestroyView()
    }

    private fun initViewModel() {
        // Scoped to the activity, so fragments of the same activity get the same
        // MyWalletViewModel. Throws if the fragment is not attached.
        walletViewModel = ViewModelProviders.of(activity!!)?.get(MyWalletViewModel::class.java)
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onPause() {
        super.onPause()
    }


    /**
     * Once the floating countdown is shown, back press is not handled here and returns false.
     */
    override fun onBackPressed(): Boolean {
        if (floatShowing)
            return false

        return super.onBackPressed()
    }

    inner class CountDownTick(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Ticks can arrive after the fragment is removed, so every callback bails out when it
            // is not added.
            if (!isAdded) {
                return
            }

            if (!floatShowing) {
                dismissDialog()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!isAdded)
                return

            // Rounds to the nearest second, so 29987 ms becomes 30 and 29400 ms becomes 29. The
            // first tick therefore shows the full starting count.
            countDownSeconds = (millisUntilFinished * 1.0 / 1000).roundToInt()
            val second = requireView().findViewById<TextView>(R.id.time)
            second.text = countDownSeconds.toString()
        }
    }
}
