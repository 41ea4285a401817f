/*
 * Shows a non-cancelable recharge dialog that fetches coin products from the gift service, lists
 * at most two of them, and pays for the one the user taps. After the view is created, setupViews
 * requests the list with the dialog itself as the RechargeListCallback. onListSuccess then builds
 * a GoldCoinsAdapter whose click starts payCoins, and the pay callback routes to handlePaySuccess
 * or handlePayFail. The caller's CoinsChargeListener hears close, success and failure, and is
 * cleared in onDestroyView. Each step also reports an analytics event whose id depends on the
 * constructor's from value.
 */
package com.dorvarex.guestclient.live.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.IGiftService
import com.selnovel.live.gift.RechargeListCallback
import com.selnovel.live.gift.bean.CoinsProduct
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.statistic.IEventReporter
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.live.adapter.GoldCoinsAdapter
import com.dorvarex.guestclient.utils.logDebug
import com.dorvarex.live.admin.ui.BaseDialogFragment
import com.yy.mobile.framework.revenuesdk.payapi.IPayCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.athena.core.axis.ServiceAxis
import tv.athena.core.sly.EventBus2
import tv.athena.util.toast.ToastUtil

/**
 * 描述: 充值金币
 */
class RechargeCoinsDialog constructor(private var coinsChargeListener: CoinsChargeListener?, private val anchorPrice: Long, private val from: Int) :
        BaseDialogFragment(), RechargeListCallback {

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val win = dialog.window
        val params = win?.attributes
        params?.windowAnimations = R.style.DialogFragmentAnim // 添加动画
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back press and outside touches do not dismiss the dialog. It closes only through the
        // close button, a successful payment, an empty product list or a failed list load.
        isCancelable = false
        return inflater.inflate(R.layout.dialog_recharge, container, false)
    }

    /**
     * Must run after the view exists, since it uses requireView. It starts the asynchronous list
     * load, which later calls onListSuccess or onListFail on this dialog.
     */
    private fun setupViews() {
        val service = ServiceAxis.getService(IGiftService::class.java)
        service?.loadRechargeList(activity, this)
        requireView().findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            // The listener is notified before dismiss, because dismissing leads to onDestroyView,
            // which sets coinsChargeListener to null.
            coinsChargeListener?.onDisMiss()
            dismiss()
        }
        // Inserts anchorPrice into the anchor_price format string resource.
        requireView().findViewById<TextView>(R.id.tv_coin).text = String.format(getString(R.string.anchor_price), anchorPrice)
        reportPageShown()
    }

    private fun handlePaySuccess(s: String?) {
        // onPaySuccess runs before dismiss for the same reason as on close: the listener is
        // cleared once the view is destroyed.
        coinsChargeListener?.onPaySuccess()
        dismiss()
        Logger.info("RechargeCoinsDialog", "充值成功 result = $s")
    }

    private fun handlePayFail(code: Int, failReason: String?) {
        Logger.info("RechargeCoinsDialog", "onFail code=$code, failReason =$failReason")
        // With a null failReason, the failure is only logged; no toast is shown and onPayFail is
        // not called.
        failReason?.let {
            // Posting to the main thread lets the toast appear whatever thread the pay callback
            // runs on.
            AndroidSchedulers.mainThread().scheduleDirect(Runnable { ToastUtil.attention(failReason) })
            coinsChargeListener?.onPayFail(code, failReason)
        }
    }

    override fun onListSuccess(coinsChargeBeanList: List<CoinsProduct>) {
        // The list callback can arrive after the dialog has been removed, when requireView would
        // throw, so late results are dropped.
        if (!isAdded || isDetached) {
            return
        }
        // An empty product list closes the dialog instead of showing an empty list.
        if (coinsChargeBeanList.isEmpty()) {
            dismiss()
            return
        }
        // Caps the shown products at two: five products give subList(0, 2) and one product gives
        // subList(0, 1).
        val size = if (coinsChargeBeanList.size < 2) coinsChargeBeanList.size else 2
        val displayList = coinsChargeBeanList.subList(0, size)
        val adapter = GoldCoinsAdapter(activity!!, displayList)
        adapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // The position maps straight into displayList, because the adapter was built from
                // that same list.
                val coinsProduct = displayList[position]
                reportPayClick(coinsProduct)
                // Pays for the tapped product's productInfo. The outcome is reported for that
                // product before the shared success or fail handling runs.
                ServiceAxis.getService(IGiftService::class.java)?.payCoins(activity, coinsProduct.productInfo, object : IPayCallback<String> {
                    override fun onSuccess(result: String?) {
                        handleSuccess(result)
                    }

                    private fun handleSuccess(s: String?) {
                        reportPaySuccess(coinsProduct)
                        handlePaySuccess(s)
                    }

                    override fun onFail(code: Int, failReason: String?) {
                        // reportPayFailure needs a non-null string, so a null reason is reported
                        // as "".
                        reportPayFailure(coinsProduct, code, if (failReason == null) "" else failReason)
                        handlePayFail(code, failReason)
                    }

                    override fun onPayStart() {
                    }
                })
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }
        })
        requireView().findViewById<RecyclerView>(R.id.coins_recycler).adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.coins_recycler).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.coins_recycler).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.coins_recycler).isNestedScrollingEnabled = false
    }

    override fun onListFail(code: Int, failReason: String?) {
        logDebug(getTagName(), "onListFail failReason: $failReason,code:$code")
        dismiss()
    }

    /**
     * Event ids are picked by from: 0, 1 and 2 each have their own id, and any other value uses
     * the same id as 1. The three report methods below follow the same pattern.
     */
    private fun reportPageShown() {
        // 事件 ID 按弹窗来源区分
        val eventId = when (from) {
            0 -> "10004"
            1 -> "10403"
            2 -> "10423"
            else -> "10403"
        }
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(eventId, "0002", null) //页面展现
    }

    private fun reportPayClick(coinsProduct: CoinsProduct) {
        val eventId = when (from) {
            0 -> "10005"
            1 -> "10404"
            2 -> "10424"
            else -> "10404"
        }
        // key2 carries the tapped product's coin count.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(eventId, "0001",
                mutableMapOf("key2" to coinsProduct.coinsCount)) //页面点击
    }

    private fun reportPaySuccess(coinsProduct: CoinsProduct) {
        val eventId = when (from) {
            0 -> "10006"
            1 -> "10405"
            2 -> "10425"
            else -> "10405"
        }
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(eventId, "0003",
                mutableMapOf("key2" to coinsProduct.coinsCount)) //充值成功
    }

    private fun reportPayFailure(coinsProduct: CoinsProduct, code: Int, failReason: String) {
        val eventId = when (from) {
            0 -> "10007"
            1 -> "10406"
            2 -> "10426"
            else -> "10406"
        }
        // Adds the pay error code as key3 and the failure reason as key4 to the coin count.
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent(eventId, "0003",
                mutableMapOf("key2" to coinsProduct.coinsCount, "key3" to code, "key4" to failReason)) //充值失败
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Registration here pairs with the unregister in onDestroyView, so the dialog is
        // subscribed only while its view exists.
        EventBus2.register(this)
    }

    override fun onDestroyView() {
        // Dropping the listener means late pay or list callbacks after the view is gone cannot
        // reach the caller.
        this.coinsChargeListener = null
        EventBus2.unregister(this)
        super.onDestroyView()
    }

    override fun getTagName(): String {
        return "RechargeCoinsDialog"
    }

    interface CoinsChargeListener {
        fun onDisMiss()
        fun onPaySuccess()
        fun onPayFail(code: Int, failReason: String?)
    }
}
