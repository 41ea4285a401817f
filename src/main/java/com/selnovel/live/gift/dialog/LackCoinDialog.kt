/*
 * Shows a dialog offering up to two coin products for recharge, and reports success or a back
 * press to the caller through IRechargeCallback. initViews wires the back-key listener, takes the
 * activity-scoped MyWalletViewModel and requests the product list, so the view model must be set
 * before loadProductList runs. A successful list fills the grid, and tapping an item starts a
 * Google Play purchase through the same view model. A failed list query or a successful payment
 * dismisses the dialog, and detaching from the window drops the callback.
 */
package com.selnovel.live.gift.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.GridView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.selnovel.live.gift.IRechargeCallback
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.BottomRechargeCoinsAdapter
import com.selnovel.live.gift.bean.CoinsProduct
import com.selnovel.live.gift.impl.ProductConverter
import com.selnovel.live.gift.viewmodel.MyWalletViewModel
import com.dorvarex.callme.commonresource.dialog.BaseDialog
import com.dorvarex.callme.framework.log.Logger
import com.yy.mobile.framework.revenuesdk.baseapi.IResult
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import com.yy.mobile.framework.revenuesdk.payapi.PayType
import com.yy.mobile.framework.revenuesdk.payapi.bean.ProductInfo
import com.yy.mobile.framework.revenuesdk.payapi.callbackresult.ProductListResult
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.revenue.api.pay.IMiddlePayService

class LackCoinDialog(val activity: FragmentActivity, private var rechargeCallback: IRechargeCallback?) :
    BaseDialog(activity),DialogInterface.OnKeyListener {
    /**
     * Stays null until initViewModel runs, and every use goes through a safe call, so calls made
     * before then do nothing.
     */
    private var walletViewModel: MyWalletViewModel? = null
    override fun getLayoutId(): Int = R.layout.lack_coin_dialog_layout

    override  fun initViews() {
        setOnKeyListener(this)
        initViewModel()
        loadProductList()
        setCanceledOnTouchOutside(false)
    }

    private fun initViewModel() {
        walletViewModel =
            ViewModelProviders.of(activity).get(MyWalletViewModel::class.java)
    }

    private fun loadProductList() {
        // A failed query closes the dialog. A null or empty product list leaves it open with an
        // empty grid.
        walletViewModel?.queryProductList(object : IResult<ProductListResult> {
            override fun onSuccess(productListResult: ProductListResult?) {
                onProductList(productListResult)
            }

             private fun onProductList(data: ProductListResult?) {
                Logger.info(TAG, "拉取充值列表成功！")
                data?.let {
                    if (it.getProductInfoList() != null && it.getProductInfoList().isNotEmpty()) {
                        showCoinList(it.getProductInfoList(), activity)
                    }
                }
            }

            override fun onFail(code: Int, failReason: String) {
                Logger.error(TAG, "拉取充值列表失败！$failReason，code=$code")

                dismiss()
            }
        })
    }

    private  fun showCoinList(gridData: List<ProductInfo>?, context: Context?) {
        val list = mutableListOf<CoinsProduct>()
        gridData?.forEach {
            list.add(ProductConverter.toBean(it))
        }
        // Only the first two products are shown in the grid
        val gridProductList = list.subList(0, minOf(2, list.size))
        findViewById<GridView>(R.id.coins_grid_view)?.let {
            val adapter = BottomRechargeCoinsAdapter(context, gridProductList)
            // position indexes gridProductList, the same list given to the adapter.
            adapter.itemClickCallback = { position ->
                val coinsProduct = gridProductList[position]

                val callback = object : IPayCallback<String> {
                    override fun onPayStart() {
                        Logger.info(TAG, "支付开始")
                    }

                    override fun onFail(code: Int, failReason: String) {
                        Logger.info(
                            TAG,
                            "onFail code=$code, failReason =$failReason"
                        )
                        // The toast is posted to the main thread, so it can be shown whichever
                        // thread reports the failure.
                        AndroidSchedulers.mainThread().scheduleDirect(Runnable {
                            tv.athena.util.toast.ToastUtil.show(failReason)
                        })
                    }

                    override fun onSuccess(result: String) {
                        onPaySuccess(result)
                    }

                    private fun onPaySuccess(result: String) {
                        // The dialog closes before the caller is notified.
                        dismiss()
                        Logger.info(TAG, "recharge onSuccess")
                        rechargeCallback?.rechargeSucess()
                    }
                }

                walletViewModel?.payProduct(
                    context as Activity,
                    PayType.GOOGLE_PLAY,
                    coinsProduct.productInfo,
                    callback,
                    IMiddlePayService.ChargeSource.ROOM_CHARGE
                );
            }
            it.adapter = adapter

        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-down of Back is consumed, so the dialog does not close by itself and the
        // caller decides what happens. Key-up and other keys return false for default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event != null) && (event.action == KeyEvent.ACTION_DOWN)) {
            // 在这里处理返回按钮事件
            rechargeCallback?.onBackPress()
            return true

        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once this is cleared, a payment that finishes later still dismisses the dialog but no
        // longer notifies the caller.
        rechargeCallback = null
    }

    companion object {
        private const val TAG = "LackCoinDialog"
    }

}
