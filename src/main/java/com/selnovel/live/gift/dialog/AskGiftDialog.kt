/*
 * Shows a dialog with a grid of gifts and, when one is tapped, sends an "ask_gift" unicast request
 * for that gift to the user set beforehand. When the view is created, it takes shared view models
 * from the host activity, observes the gift-list LiveData, builds the adapter and views, and then
 * starts loading; each loaded result is filtered before it is displayed. Views are looked up
 * through a per-fragment cache that is cleared when the view is destroyed. setUser must be called
 * before any gift is tapped, because the request reads the user with a non-null assertion.
 */
package com.selnovel.live.gift.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovel.live.gift.R
import com.selnovel.live.gift.adapter.AskGiftAdapter
import com.selnovel.live.gift.bean.User
import com.selnovel.live.gift.page.GiftNormalFragment
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.selnovel.live.gift.viewmodel.GiftDialogViewModel
import com.selnovel.service.rpc.ServiceMessenger
import com.dorvarex.callme.common.proto.nano.CommonPbConfig
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import tv.athena.klog.api.KLog
import com.dorvarex.callme.framework.service.IMessageCallback2
import com.dorvarex.callme.framework.widget.dialog.BaseDialogFragment
import com.dorvarex.callme.statistic.IEventReporter
import com.google.gson.Gson
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.LoadAllGiftResult
import tv.athena.core.axis.ServiceAxis
import tv.athena.service.api.MessageResponse
import tv.athena.service.api.ServiceFailResult
import tv.athena.util.NetworkChecker
import tv.athena.util.toast.ToastUtil

/**
 * 索要礼物弹窗
 */
class AskGiftDialog() : BaseDialogFragment() {

    private lateinit var askGiftAdapter: AskGiftAdapter
    private var giftBarViewModel: GiftBarViewModel? = null
    private var viewModel: GiftDialogViewModel? = null
    /**
     * Maps a view id to the view found for it; created lazily by findCachedView and cleared in
     * onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Initial list handed to the adapter; loaded gifts later arrive through
     * askGiftAdapter.setDatas.
     */
    private val gifts = ArrayList<GiftInfo>()

    private var user: User? = null

    /**
     * Stores the target whose uid is sent; sendAskGiftRequest throws if this was never called.
     */
    fun setUser(user: User) {
        this.user = user
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout visible, not the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.layout_ask_gift, container, false)
    }

    private fun initViews() {
        askGiftAdapter = AskGiftAdapter(context!!, gifts)
        askGiftAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // Reads from the adapter's current data, which setDatas updates after loading.
                val giftInfo = askGiftAdapter.getDatas()[position]
                // When offline, only the error tip is shown and the dialog stays open.
                if (NetworkChecker.isNetworkAvailable(context)) {
                    sendAskGiftRequest(giftInfo)
                } else {
                    ToastUtil.showToast(R.string.gift_network_error_tip)
                }
            }

            override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                return false
            }

        })

        // The !! needs the fragment view to exist; this holds because initViews runs from
        // onViewCreated.
        this.findCachedView<AppCompatImageView>(R.id.close)!!.let {
            it.setOnClickListener {
                dismiss()
            }
        }

        this.findCachedView<RecyclerView>(R.id.gift_recycler)!!.let {
            it.adapter = askGiftAdapter
            // Three columns, so for example 7 gifts fill rows of 3, 3 and 1.
            it.layoutManager = GridLayoutManager(it.context, 3)
        }
    }

    override val dialogTag: String
        get() = "AskGiftDialog"

    private fun sendAskGiftRequest(giftInfo: GiftInfo?) {
        val gson = Gson()
        // The whole GiftInfo is sent as JSON in "extend"; Gson writes a null gift as "null".
        val extend = gson.toJson(giftInfo)
        ServiceMessenger.sendMapWithCallback("callme_common", "unicastRequest"
                , mapOf(
                "targetUid" to user!!.uid,
                "type" to "ask_gift",
                "extend" to extend
        )
                , object : IMessageCallback2<CommonPbConfig.ResponseMessage> {
            override fun get(): CommonPbConfig.ResponseMessage {
                return CommonPbConfig.ResponseMessage()
            }

            override fun onMessageSuccess(data: MessageResponse<CommonPbConfig.ResponseMessage>) {
                KLog.i("AskGiftDialog", "AskGift :: response = ${data.message}")
                // Whether the reply is a success or a failure, the dialog is dismissed after it.
                showSuccessToast()
                dismiss()
            }

            override fun onMessageFail(error: ServiceFailResult, e: Exception?) {
                KLog.i("AskGiftDialog", "AskGift onMessageFail :${e?.message}")
                ToastUtil.showToast(R.string.gift_network_error_tip)
                dismiss()
            }
        })

        // Reported as soon as the request is sent, whatever its outcome; a null gift reports "0".
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("20002", "0001", mapOf("key1" to "${giftInfo?.propsId ?: 0}"))
    }

    private fun showSuccessToast() {
        // context is null once the fragment is detached, so a late reply shows no toast.
        context?.let {
            val view = LayoutInflater.from(it)?.inflate(R.layout.gift_ask_success_layout, null)
            Toast(it).also {
                it.setView(view)
                it.setGravity(Gravity.CENTER, 0, 0)
                it.setDuration(Toast.LENGTH_LONG)
                it.show()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        initViews()
        // The result arrives through the LiveData observed in initViewModel.
        giftBarViewModel?.loadAllGift(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing stops a recreated view from being served views of the destroyed hierarchy.
        clearViewCache()
    }

    /**
     * Keeps gifts that are usable, visible and have a pricing entry, unless the first entry's
     * userTypeLimit is -1. For example, a usable, visible gift with limit -1 is dropped, one with
     * limit 0 is kept, and one with an empty pricingList is dropped. return@forEach skips only the
     * current gift.
     */
    private fun filterUsableGifts(gifts: MutableList<GiftInfo>): List<GiftInfo> {
        val filtered: MutableList<GiftInfo> = mutableListOf()
        gifts.forEach { gift ->
            gift?.expand?.let {
                KLog.e(GiftNormalFragment.TAG, it.toString())
            }
            if (gift.usable && gift.visible && gift.pricingList.size > 0) {
                // A null first pricing entry does not exclude the gift.
                gift.pricingList[0]?.let {
                    // 跳过限制用户类型的礼物
                    if (it.userTypeLimit == -1) {
                        return@forEach
                    }
                }
                filtered.add(gift)
            }
        }
        return filtered
    }

    private fun initViewModel() {
        // Activity-scoped view models are shared with other fragments of the same activity;
        // activity!! throws if the fragment is not attached.
        ViewModelProviders.of(activity!!)?.run {
            // 初始化礼物
            giftBarViewModel = get(GiftBarViewModel::class.java)
            giftBarViewModel?.let {
                // Values are delivered only once the fragment is started, which is after initViews
                // has set askGiftAdapter.
                it.loadAllGiftLiveData?.observe(this@AskGiftDialog
                        , object : Observer<LoadAllGiftResult?> {
                    override fun onChanged(result: LoadAllGiftResult?) {
                        result?.let {
                            ///加载完礼物列表
                            askGiftAdapter.setDatas(filterUsableGifts(it.giftList))
                        }
                    }
                })
            }

            viewModel = get(GiftDialogViewModel::class.java)

        }
    }

    @RequiresApi(Build.VERSION_CODES.CUPCAKE)
    override fun onPause() {
        super.onPause()
        // Sets the window animations to 0 once paused.
        dialog?.window?.setWindowAnimations(0)
    }

    /**
     * Searches the fragment view on a cache miss and stores the result. A null lookup is stored
     * but searched again next time, and a missing fragment view returns null without caching.
     */
    fun <T : View> findCachedView(viewId: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!!.get(viewId)
        if (view == null) {
            view = getView() ?: return null
            view = view.findViewById<View>(viewId)
            viewCache!!.put(viewId, view)
        }
        // The cast is unchecked, so asking for the wrong type fails where the caller uses the
        // result.
        return view as T?
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    companion object
}
