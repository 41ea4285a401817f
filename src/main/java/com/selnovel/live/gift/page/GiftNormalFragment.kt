/*
 * Shows the normal gift list as swipeable pages of eight gifts, and sends a tapped gift to the
 * view model's target user when the wallet balance covers its price. Gift lists arrive through the
 * activity-scoped GiftBarViewModel. Each load is filtered, split into RecyclerView pages inside
 * the ViewPager and written to GiftCache. Then either the first gift or the cached earlier
 * selection is published on giftChooseLiveData. A tap moves the selection pivot in every page
 * adapter, publishes the choice again and calls sendGift. sendGift reads the balance kept by a
 * WalletApi coins listener, which is registered in onCreateView and removed in onDestroyView.
 */
package com.selnovel.live.gift.page

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selnovel.live.gift.R
import com.selnovel.live.gift.WalletApi
import com.selnovel.live.gift.adapter.GiftItemAdapter
import com.selnovel.live.gift.adapter.GiftPagerAdapter
import com.selnovel.live.gift.bean.CoinsChangedListener
import com.selnovel.live.gift.bean.GiftChooseInfo
import com.selnovel.live.gift.convert.GiftCache
import com.selnovel.live.gift.view.RtlViewPager
import com.selnovel.live.gift.view.SpaceItemDecoration
import com.selnovel.live.gift.viewmodel.GiftBarViewModel
import com.dorvarex.callme.framework.log.Logger
import com.dorvarex.callme.framework.platform.BaseFragment2
import com.dorvarex.callme.statistic.IEventReporter
import com.yy.mobile.framework.revenuesdk.gift.IGiftRequestCallback
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo
import com.yy.mobile.framework.revenuesdk.gift.callbackresult.SendGiftResult
import tv.athena.core.axis.ServiceAxis
import tv.athena.util.DimensUtils

/**
 * Silences warnings from deprecated APIs used here, such as ViewModelProviders and ViewPager page
 * listeners.
 */
@Suppress("DEPRECATION")
internal class GiftNormalFragment : BaseFragment2() {

    private var viewModel: GiftBarViewModel? = null

    private var viewPager: RtlViewPager? = null
    private var indicatorLayout: LinearLayout? = null

    private val indicatorViews = ArrayList<ImageView>()

    private var pagerAdapter: GiftPagerAdapter? = null

    /**
     * Filtered gifts in display order; page lists are subList views over this list, and indexes
     * from GiftCache.lastGiftIndex point into it.
     */
    private var giftList: MutableList<GiftInfo> = ArrayList()

    private var layoutInflater: LayoutInflater? = null

    private var pageViews: MutableList<View> = ArrayList()

    private var adapters: MutableList<GiftItemAdapter> = ArrayList()

    /**
     * The gift that sendGift prices and sends, and that giftChooseLiveData carries.
     */
    private var selectedGift: GiftInfo? = null

    /**
     * Page and in-page index of the highlighted cell; the click handler reads them before
     * overwriting them so the old cell can be redrawn.
     */
    private var selectedPage : Int = 0

    private var selectedPosition : Int = 0

    private var pageCount: Int = 0

    /**
     * Stays 0 until the coins listener reports a balance, so until then any priced gift opens the
     * charge dialog.
     */
    private var roseBalance: Long = 0

    fun setSelectedGift(gift: GiftInfo?) {
        selectedGift = gift
    }

    fun getSelectedGift(): GiftInfo? {
        return selectedGift
    }


    //-------------------------------------------------- attach与detach生命周期 --------------------------------------------------//
    override fun onAttach(context: Context) {
        super.onAttach(context)
        Logger.info(TAG, "onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        Logger.info(TAG, "onDetach")
    }

    //-------------------------------------------------- view创建与销毁流程 --------------------------------------------------//
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflated with no parent; the fragment framework attaches the returned view to the
        // container.
        val contentView = inflater.inflate(R.layout.layout_gift_normal, null, false)
        // Kept so that buildPages can inflate one RecyclerView per page later, when the gift list
        // arrives.
        this.layoutInflater = inflater
        bindViews(contentView)
        registerCoinsListener()
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the same listener object passed to registerCoinsChangedListener, so balance
        // updates stop reaching this fragment.
        ServiceAxis.getService(WalletApi::class.java)?.unRegisterCoinsChangedListener(coinsListener)
        for (adapter in adapters) {
            // Drops the click callbacks, which capture this fragment, from every page adapter.
            adapter.onItemClickListener = null
        }
    }

    //-------------------------------------------------- 数据和view初始化 --------------------------------------------------//
    private fun bindViews(view: View?) {
        viewPager = view?.findViewById(R.id.vp_gifts)
        indicatorLayout = view?.findViewById(R.id.ll_indicators)
        initViewModel()

    }

    private fun initViewModel() {
        // Scoped to the activity, so this fragment shares the view model and its LiveData with
        // anything else in the same activity; it throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(GiftBarViewModel::class.java)
        // Observed with the fragment's lifecycle; each emission replaces the whole list and
        // rebuilds all pages.
        viewModel?.loadAllGiftLiveData?.observe(this, Observer {
            giftList.clear()
            it?.giftList?.let { of -> giftList.addAll(filterGifts(of)) }
            Logger.info(TAG, "load gift size = ${giftList.size}")
            // An empty load after filtering leaves the old pages, indicators, cache and selection
            // untouched.
            if (giftList.size>0){
                buildPages()
                viewModel?.isShowing
                // More than 8 gifts means at least two pages, which is when indicator dots are
                // needed.
                if (giftList.size > 8) {
                    updateIndicators()
                }
                //将礼物列表写入gift缓存
                GiftCache.instance.giftList = giftList

                //首次进入礼物箱或者回到默认tab时不恢复上次礼物选中态
                if (GiftCache.instance.lastGiftIndex == -1 || GiftCache.instance.tabPosition == 1) {
                    //礼物列表页默认选中第一个礼物
                    setSelectedGift(giftList[0])
                    viewModel?.giftChooseLiveData?.value = GiftChooseInfo(0, selectedGift, false)
                } else {
                    // Reached only when lastGiftIndex is not -1 and tabPosition is not 1;
                    // restoreLastSelection still requires tabPosition to be 0.
                    restoreLastSelection()
                }
            }
        })
    }

    private fun restoreLastSelection() {
        if (GiftCache.instance.tabPosition == 0 && GiftCache.instance.lastGiftIndex != -1) {
            // Throws if the cached index is past the end of the freshly filtered list.
            selectedGift = giftList[GiftCache.instance.lastGiftIndex]
            selectedPage = GiftCache.instance.lastPageIndex
            selectedPosition = GiftCache.instance.lastPositionIndex
            viewPager?.currentItem = GiftCache.instance.lastPageIndex
            // Every adapter gets the pivot before any cell is redrawn, so the rebinds below see
            // the new selection.
            updateAdapterSelection(selectedPage, selectedPosition)

            //恢复选中态
            notifyPageItemChanged(0, 0)
            // Rebinds the first cell of the first page and the restored cell, so both redraw
            // against the new pivot; the payload 0 asks for a partial rebind.
            notifyPageItemChanged(selectedPage, selectedPosition)
            viewModel?.giftChooseLiveData?.value = GiftChooseInfo(GiftCache.instance.tabPosition, selectedGift, false)
            Logger.info(TAG, "lastSelectGift:lastGiftIndex -${GiftCache.instance.lastGiftIndex}")
        }
    }

    private fun buildPages() {
        pageViews.clear()
        adapters.clear()
        // 每页礼物数量
        val spanCount = if (viewModel?.isShowing == true) 8 else 8
        // Rounds up, so a partial last page still gets a page: 19 gifts give ceil(2.375) = 3
        // pages.
        pageCount = Math.ceil(giftList!!.size * 1.0 / spanCount).toInt()
        for (i in 0 until pageCount) {
            // If no inflater is stored, the method returns here before the pager adapter is set.
            val pageView = layoutInflater?.inflate(R.layout.layout_recyclerview, null, false) ?: return
            pageView as RecyclerView
            pageViews.add(pageView)

            var pageList: List<GiftInfo?> = if (i == pageCount - 1) {
                // On the last page the end index works out to giftList.size: with 19 gifts, i = 2
                // gives subList(16, 16 + 19 - 16) = 16..19, three gifts.
                giftList.subList(i * spanCount, (i * spanCount) + giftList.size - (spanCount * (pageCount - 1)))
            } else {
                giftList.subList(i * spanCount, (i * spanCount) + spanCount)
            }

            val adapter = GiftItemAdapter(pageList as List<GiftInfo>,0,i,activity!!,0)
            adapters.add(adapter)
            pageView.adapter = adapter

            adapter.onItemClickListener = object : GiftItemAdapter.OnItemClickListener {
                // The previous selection is redrawn after the pivot moves but before the fields
                // change, then the new cell is redrawn; a tap on the already selected cell redraws
                // it twice.
                override fun onItemClick(gift: GiftInfo, pageIndex: Int, positionInPage: Int,view:View) {
                    updateAdapterSelection(pageIndex, positionInPage)

                    notifyPageItemChanged(selectedPage, selectedPosition)
                    setSelectedGift(gift)
                    selectedPage = pageIndex
                    selectedPosition = positionInPage
                    notifyPageItemChanged(pageIndex, selectedPosition)
                    // The third argument is true for a tap and false for the default and restored
                    // selections.
                    viewModel?.giftChooseLiveData?.value = GiftChooseInfo(0,selectedGift, true)
                    sendGift()
                }
            }

            // When isShowing is true, all eight gifts of a page fit in one row; otherwise they
            // form two rows of four.
            val gridLayoutManager = if (viewModel?.isShowing == true) {
                GridLayoutManager(context, 8)
            } else {
                GridLayoutManager(context, 4)
            }
            pageView.layoutManager = gridLayoutManager
            val giftSpaceItemDecoration = if (viewModel?.isShowing == true) {
                SpaceItemDecoration(DimensUtils.dpToPx(4f), DimensUtils.dpToPx(1f), 8)
            } else {
                SpaceItemDecoration(DimensUtils.dpToPx(4f), DimensUtils.dpToPx(1f), 4)
            }
            pageView.addItemDecoration(giftSpaceItemDecoration)
        }

        pagerAdapter = GiftPagerAdapter(pageViews)
        viewPager?.adapter = pagerAdapter
        // Clears earlier listeners so repeated loads do not stack indicator callbacks on the same
        // pager.
        viewPager?.clearOnPageChangeListeners()
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageSelected(position: Int) {
                updateIndicators()
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })

    }

    private fun sendGift() {

        // The price comes from the first pricing entry only; a missing amount is treated like an
        // unaffordable gift.
        val costPrice = selectedGift?.pricingList?.get(0)?.currencyAmount
        Logger.info(TAG, "checkSendGift:need  currency:${costPrice}")
        if (costPrice != null && roseBalance >= costPrice) {//满足余额，可支持发送礼物
            // Captured before the asynchronous request, so a later tap cannot change the id
            // reported for this send.
            val sentGiftId = selectedGift?.propsId ?: 0
            viewModel?.apply {
                // Arguments are the target user's uid and nickname, or 0 and "" when no target is
                // set, then the count 1, the flag true, the gift and the result callback.
                sendGift(
                    targetUser?.uid ?: 0,
                    targetUser?.nickName ?: "",
                    1,
                    true,
                    selectedGift,
                    object : IGiftRequestCallback<SendGiftResult?> {
                        override fun onSuccess(result: SendGiftResult?) {
                            // Only a successful send sets visibilityLiveData to true; a failure is
                            // reported but changes no UI state.
                            viewModel?.visibilityLiveData?.value = true
                            reportSendResult(true, sentGiftId)
                        }

                        override fun onFail(code: Int, msgInfo: String?) {
                            reportSendResult(false, sentGiftId)
                        }
                    })
            }
        } else {//余额不足，显示bottomChargeDialog
            ServiceAxis.getService(WalletApi::class.java)?.showBottomChargeCoinsDialog(activity)
        }

    }

    private fun reportSendResult(isSuccess: Boolean, giftId: Int) {
        // The send outcome is reported as 1 for success and 2 for failure; the gift id is sent as
        // a string.
        val sendResult = if (isSuccess) 1 else 2
        val map = mutableMapOf<String, Any>()
        map.put("key2", sendResult)
        map.put("key3", giftId.toString())
        ServiceAxis.getService(IEventReporter::class.java)?.reportEvent("10104", "0001", map)
    }


    private fun updateAdapterSelection(pivotPageIndex: Int, pivotPositionIndex: Int) {
        for (adapter in adapters) {
            // Every page receives the same pivot, so each page adapter can tell whether the
            // selected gift is on its own page.
            adapter.setPivot(pivotPageIndex, pivotPositionIndex)
        }
    }

    private fun notifyPageItemChanged(pageIndex: Int, positionInPage: Int) {
        // Throws IndexOutOfBoundsException if pageIndex has no adapter, for example a cached page
        // index from a longer earlier list.
        adapters.get(pageIndex).notifyItemChanged(positionInPage, 0)
    }


    private fun updateIndicators() {
        // The indicator row depends on the page count, so it stays empty until buildPages has set
        // an adapter.
        if (pagerAdapter == null) {
            return
        }
        // All dots are rebuilt on each call rather than restyled, so a new page count is picked up
        // as well.
        indicatorLayout?.removeAllViews()
        indicatorViews.clear()
        val indicatorImageHPadding = DimensUtils.dpToPx(4f)
        pagerAdapter?.let {
            for (i in 0 until it.count) {
                // No dots are added while the fragment has no context.
                context?.let { of ->
                    val indicatorImageView = ImageView(of)
                    val lpIndicator = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    indicatorImageView.setPaddingRelative(indicatorImageHPadding, 0, indicatorImageHPadding, 0)
                    indicatorImageView.layoutParams = lpIndicator
                    indicatorImageView.scaleType = ImageView.ScaleType.CENTER
                    // Only the dot whose index matches the pager's current page gets the
                    // current-page drawable.
                    if (i == viewPager?.currentItem) {
                        indicatorImageView.setImageResource(R.drawable.bg_gift_page_current)
                    } else {
                        indicatorImageView.setImageResource(R.drawable.bg_gift_page_other)
                    }
                    indicatorViews.add(indicatorImageView)
                    indicatorLayout?.addView(indicatorImageView)
                }
            }
        }
    }

    /**
     * 过滤礼物列表。
     */
    private fun filterGifts(mList: List<GiftInfo>): List<GiftInfo> {
        // A filtered copy, so the list from the view model is never modified.
        val giftList = ArrayList<GiftInfo>()
        for (item in mList) {
            if (item.expand != null) {
                // Gifts with an expand value are logged at error level but are not dropped for it.
                Logger.error(TAG,item.expand.toString())
                
            }
            // Drops gifts that are unusable, invisible or have no pricing entry, so later
            // pricingList[0] reads have an element.
            if (!item.usable || !item.visible || item.pricingList.size <= 0) {
                continue
            }
            var skipThisItem = false
            val pricing = item.pricingList[0]
            // A first pricing entry with userTypeLimit -1 also drops the gift: usable, visible,
            // priced gifts with that limit never show.
            if (pricing != null && pricing.userTypeLimit == -1) {
                skipThisItem = true
            }
            if (!skipThisItem) {
                giftList.add(item)
            }
        }
        return giftList
    }


    //---------------------------------------- 钱包服务相关 ----------------------------------------//
    private fun registerCoinsListener() {
        ServiceAxis.getService(WalletApi::class.java)?.registerCoinsChangedListener(coinsListener)
        ServiceAxis.getService(WalletApi::class.java)?.updateCoinsBalanceConsume()
    }

    /**
     * Overwrites roseBalance on each change; sendGift reads the latest value when a gift is
     * tapped.
     */
    private val coinsListener = object : CoinsChangedListener {
        override fun onChanged(coins: Long) {
            roseBalance = coins
        }
    }

    companion object {
        val TAG: String = GiftNormalFragment::class.java.simpleName
    }
}
