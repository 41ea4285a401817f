/*
 * Shows one tab's horizontal strip of videos inside a feed page; the tab is identified by
 * position, and all data comes from a shared RecommendFeedViewModel. Every LiveData event is
 * ignored unless its index equals position; feed events replace or extend the adapter, scroll
 * events move the list, and load and uiState events switch the empty or loading tip. When
 * scrolling goes idle, the fragment may request the next page, preloads cover images for tab 0,
 * and reports which covers are exposed. Item clicks go back through viewModel.selectTab and the
 * FeedPageCallback. Exposure reports are sent only while the tab is selected, user-visible and
 * visible.
 */
package com.duowan.minivideo.community.horizontyalscrolllistfragment

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.view.DragRecyclerView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.image.ImageLoader
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.minivideo.community.HorizontalScrollHost
import com.duowan.minivideo.data.bean.ResponseResult
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.data.http.ResultRoot
import com.duowan.minivideo.data.http.repository.VideoActionRepository
import com.duowan.minivideo.feed.event.ResourceChangeEvent
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.page.FeedPageCallback
import com.duowan.minivideo.main.page.RecommendFeedViewModel
import com.trello.rxlifecycle2.android.FragmentEvent
import com.yy.mobile.util.DimenConverter
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.duowan.utils.Analytics
import kotlin.math.min

/**
 * 视频底部列表
 */
class HorizontalScrollListFragment : BaseFragment(), HorizontalScrollHost, HorizontalScrollAdapter.ItemClickListener {
    companion object {
        /**
         * Values are stored in fields, not in the arguments Bundle. The viewModel must be set
         * before onCreateView, because that is where the observers are attached and they filter by
         * position.
         */
        fun newInstance(
            position: Int,
            clickedItem: FeedPageCallback,
            viewModel: RecommendFeedViewModel?,
            mBehaviorView: View?
        ): HorizontalScrollListFragment {
            return HorizontalScrollListFragment().also {
                it.position = position
                it.listener = clickedItem
                it.viewModel = viewModel
                it.mBehaviorView = mBehaviorView
            }
        }
    }

    fun setListener(listener: FeedPageCallback?) {
        this.listener = listener
    }

    /**
     * Written by setUserVisible; it is one of the three conditions checked by canAutoScroll.
     */
    private var isUserVisible = false

    private var viewModel: RecommendFeedViewModel? = null

    /**
     * This is the tab index. It filters every LiveData event, picks the entry in tipsTxt, and only
     * tab 0 preloads snapshots.
     */
    private var position = 0
    /**
     * Indexed by position, so showing an empty tip needs position in 0..2.
     */
    private lateinit var tipsTxt: Array<String>

    fun setPosition(position: Int) {
        this.position = position
    }

    fun getPosition(): Int = this.position

    /**
     * Left offset used by scrollToClickedItem when it jumps instead of animating.
     */
    private var screenPadding: Int = 0

    private lateinit var mLayoutManager: LinearLayoutManager

    private var mBehaviorView: View? = null

    /**
     * If the fragment is not added yet, the view is stored and applied later in onCreateView;
     * either way it only applies when the list is a DragRecyclerView.
     */
    fun bindBehaviorView(behaviorView: View) {
        mBehaviorView = behaviorView
        if (isAdded) {
            (mRecyclerView as? DragRecyclerView)?.setBehavior(mBehaviorView)
        }
    }

    private lateinit var mAdapter: HorizontalScrollAdapter
    private lateinit var mRecyclerView: RecyclerView
    private var emptyTipsView: TextView? = null
    private var listener: FeedPageCallback? = null

    private var loadingMore = false
    /**
     * Assigned only by a refresh through setDataList, and appends do not update it. Reading it
     * before the first refresh throws UninitializedPropertyAccessException.
     */
    lateinit var dataList: List<VideoInfoResp>

    private var isSelected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is half of the width left after 161 dp. For example, if dip2px gives 483 px on a
        // 1080 px screen, the padding is (1080 − 483) / 2 = 298 px.
        screenPadding =
                (ResolutionUtils.getScreenWidth(context) - DimenConverter.dip2px(context, (75f + 86f)))/2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.horizontal_scroll_list_fragment, container, false)
        // Built here rather than in a field initializer because getString needs an attached
        // context.
        tipsTxt = arrayOf(
            getString(R.string.bottom_recommend_no_data),
            getString(R.string.bottom_follow_no_data),
            getString(R.string.bottom_new_no_data)
        )
        initViews(view)
        // With a null viewModel, no observers are attached and the list stays empty.
        viewModel?.run {
            observeForView(
                feedsLiveData,
                Observer {
                    if(it!=null){
                        if(it.index==position){
                            mRecyclerView.visibility = View.VISIBLE
                            // Null feeds become an empty list, so a refresh with null feeds clears
                            // the adapter and shows the empty tip.
                            val list = it.result.feeds?.map { it.videoInfo }?.toMutableList() ?: arrayListOf()
                            if(it.isRefresh){
                                setDataList(list)
                                if (it.result.feeds?.isNotEmpty() == true) {
                                    emptyTipsView!!.visibility = View.GONE
                                } else {
                                    emptyTipsView!!.text = tipsTxt[position]
                                    emptyTipsView!!.visibility = View.VISIBLE
                                }
                            }else{
                                addDataList(list)
                            }
                        }
                    }
                }
            )
            // Only scroll events for this tab that did not come from the user are handled.
            // Comparing clickPosition first skips a scroll when that item is already marked.
            observeForView(
                scrollLiveData,
                Observer {
                    if(it!=null){
                        if(it.index==position&&!it.isFromUser) {
                            //下标不同才滚动
                            if(mAdapter.clickPosition!=it.position){
                                mAdapter.clickPosition = it.position
                                scrollToClickedItem()
                            }
                        }
                    }
                }
            )


            // Observed with this fragment as owner, not through observeForView, so it is not in
            // viewObserverRemovals. The loading branch hides the list, and the next feeds event
            // for this tab makes it visible again.
            loadLiveData.observe(this@HorizontalScrollListFragment,Observer{
                if(it!=null){
                    if(it.index==position){
                        if(it.isRefreshing){
                            if (mAdapter.itemCount == 0) {
                                emptyTipsView!!.text = tipsTxt[position]
                                emptyTipsView!!.visibility = View.VISIBLE
                            } else {
                                emptyTipsView!!.visibility = View.GONE
                            }
                        }else if (it.isLoading){
                            emptyTipsView!!.setText(R.string.loading)
                            emptyTipsView!!.visibility = View.VISIBLE
                            mRecyclerView.visibility = View.GONE
                        }
                    }
                }
            })
        }

        // bindToLifecycle ends the subscription with this fragment's lifecycle, and observeOn
        // moves adapter updates to the main thread.
        EventBus.getDefault().register(ResourceChangeEvent::class.java)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                mAdapter.updateResource(it.resId)
            }


        (mRecyclerView as? DragRecyclerView)?.setBehavior(mBehaviorView)

        return view
    }

    /**
     * Observers here are registered with the parent's lifecycle, which can outlive this view.
     * Running and clearing the removals in onDestroyView keeps a recreated view from stacking
     * duplicate observers.
     */
    private val viewObserverRemovals = mutableListOf<() -> Unit>()

    private fun <T> observeForView(liveData: LiveData<T>, observer: Observer<T>) {
        // parentFragment!! requires this fragment to be nested in another fragment; otherwise it
        // throws.
        liveData.observe(parentFragment!! as LifecycleOwner, observer)
        viewObserverRemovals += { liveData.removeObserver(observer) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewObserverRemovals.forEach { it() }
        viewObserverRemovals.clear()
    }

    /**
     * A clickPosition of -1 means nothing is marked. A selected, visible tab animates to the item;
     * otherwise the list jumps so the item starts screenPadding from the left edge.
     */
    fun scrollToClickedItem() {
        if (!isAdded) return
        var clickedPosition = mAdapter.clickPosition
        if (clickedPosition != -1) {
            if (canAutoScroll()) {
                mRecyclerView.smoothScrollToPosition(clickedPosition)
            } else {
                mLayoutManager.scrollToPositionWithOffset(clickedPosition, screenPadding)
            }
        }
    }

    fun initViews(view: View) {
        mRecyclerView = view.findViewById<View>(R.id.rv_horizontal_video_list) as RecyclerView
        emptyTipsView = view.findViewById(R.id.tv_null_tips)
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.layoutManager = mLayoutManager
        mAdapter = HorizontalScrollAdapter(activity)
        mAdapter.setItemClickListener(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load-more fires when the last visible index is within 8 of the end. For
                    // example, with 30 items, index 22 triggers (22 ≥ 22) and index 21 does not.
                    var lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
                    var totalItemCount = mLayoutManager.itemCount
                    //底部加载 在加载过程中 不允许
                    if (!(viewModel?.isTabLoading(position) == true) && mLayoutManager.childCount > 0) {
                        if (lastVisibleItemPosition >= totalItemCount - 8 && totalItemCount >= mLayoutManager.childCount) {
                            if (!loadingMore) {
                               requestFeeds(true)
                            }
                        }
                    }
                    // Both run on every idle state, even when no page is requested.
                    preloadSnapshots()
                    reportCoverExposed()
                }
            }
        })
        viewModel?.run{
            // This observer is also tied to the parent's lifecycle but is not added to
            // viewObserverRemovals. The safe call skips it when uiStateLiveData is null.
            uiStateLiveData?.observe(parentFragment!! as LifecycleOwner,Observer{
                if(it!=null){
                    if(it.index==position){
                        if(it.isLoading){
                            mAdapter.showLoading()
                        }else{
                            mAdapter.setLoadState(it.emptyReason())
                        }
                    }
                }
            })
        }

    }

    /**
     * loadData receives the inverse of loadMore, so a load-more request passes false.
     */
    private fun requestFeeds(loadMore:Boolean) {
        viewModel?.loadData(!loadMore ,position)
    }

    /**
     * 预加载图片
     */
    private fun preloadSnapshots(
        from: Int = mLayoutManager.findFirstVisibleItemPosition(),
        to: Int = mLayoutManager.findLastVisibleItemPosition()
    ) {
        // Only tab 0 preloads, and only while the list is idle and has items.
        if (position != 0) return
        if (mRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
        if (mAdapter.itemCount == 0) return
        // LinearLayoutManager reports -1 for both when no child is laid out. In that case the
        // first min(itemCount, 6) covers are preloaded.
        if ((from == -1 && to == -1)) {
            mAdapter.dataList
                .subList(0, min(mAdapter.itemCount, 6))
                .map {
                    if (!preloadedIds.contains(it.resid)) {
                        ImageLoader.preload(
                            it.bottomSnapshotUrl,
                            DiskCacheStrategy.ALL
                        )
                        preloadedIds += it.resid
                    }
                }
        } else {
            // Preloads up to 6 items past the last visible one. For example, with 20 items and to
            // = 9, min(10, 6) = 6 loads indices 10..15. With to = 17, min(2, 6) = 2 loads 18 and
            // 19.
            val remainCount = min(mAdapter.dataList.size - to - 1, 6)
            if (remainCount > 0) {
                try {
                    mAdapter.dataList
                        .subList(to + 1, to + 1 + remainCount)
                        .map {
                            if (!preloadedIds.contains(it.resid)) {
                                ImageLoader.preload(
                                    it.bottomSnapshotUrl,
                                    DiskCacheStrategy.ALL
                                )
                            }
                        }
                    // Visible items from `from` onward are recorded as preloaded along with the
                    // ones just loaded, although only the items after `to` were preloaded here.
                    preloadedIds += mAdapter.dataList
                        .subList(from, to + 1 + remainCount)
                        .map { it.resid }
                } catch (e: Exception) {
                    MLog.error(
                        "HorizontalScrollListFragment",
                        "preloadSnapshotBehind",
                        e
                    )
                }
            } else if (remainCount == 0 && to >= from) {
                preloadedIds += mAdapter.dataList.subList(from, to).map { it.resid }
            }
        }
    }

    /**
     * Resource ids whose covers need no further preloading; each += replaces the set with a new
     * one.
     */
    private var preloadedIds: Set<Long> = mutableSetOf()

    /**
     * A trailing item that is null or has resid 0 is dropped from the range. For example, if only
     * index 0 is visible and it is dropped, endItemPosition becomes -1 and nothing is sent.
     */
    private fun reportCoverExposed() {
        if (canAutoScroll()) {
            val firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition()
            val lastItem = mAdapter.getItem(lastVisibleItemPosition)
            val endItemPosition =
                if (lastItem == null || lastItem.resid == 0L) lastVisibleItemPosition - 1 else lastVisibleItemPosition
            if (endItemPosition == -1) return
            val visibleItems =
                (firstVisibleItemPosition..endItemPosition).mapNotNull { mAdapter.getItem(it) }
            if (visibleItems.isEmpty()) return

            // Positions are sent 1-based and joined with '#'. For example, visible 3..5 gives key5
            // = "4#5#6". key2, key8, key9 and key10 list only non-null items, so their counts can
            // be shorter than key5's.
            val map = mapOf(
                "key1" to (position + 1).toString(),
                "key2" to visibleItems.joinToString("#") { it.resid.toString() },
                "key5" to (firstVisibleItemPosition + 1..endItemPosition + 1).joinToString("#") { it.toString() },
                "key8" to visibleItems.joinToString("#") { it.strategy ?: "" },
                "key9" to visibleItems.joinToString("#") { it.dispatchId ?: "" },
                "key10" to visibleItems.joinToString("#") { (it.position + 1).toString() }
            )
            Analytics.instance.reportEvent("60201", "0041", map)
            // Sent on the io scheduler and disposed at DESTROY; the response is only logged.
            VideoActionRepository.exposeHorizontalList(map)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(
                    ExposeResultConsumer,
                    ExposeErrorConsumer
                )
        }
    }

    // Its JVM name differs from the dataList property's setter, which has the same signature.
    @JvmName("showDataList")
    private fun setDataList(dataList: List<VideoInfoResp>) {
        // The exposure report is posted 100 ms later so that visible positions are read after the
        // new data is laid out.
        this.dataList = dataList
        mAdapter.setDatas(dataList)
        preloadSnapshots()
        mRecyclerView.postDelayed({ reportCoverExposed() }, 100)
    }

    /**
     * Appends without touching dataList or preloading; the next idle scroll handles preloading.
     */
    private fun addDataList(list: List<VideoInfoResp>) {
        mAdapter.addDatas(list)
    }

    /**
     * Guarded by isAdded before the adapter is cleared.
     */
    fun refreshData() {
        if(isAdded){
            mAdapter.clearData()
        }
    }

    /**
     * The parameter is the adapter index and this.position is the tab. Both viewModel and listener
     * must have been set, or the !! throws.
     */
    override fun onItemClick(position: Int) {
        viewModel!!.selectTab(this.position,position)
        listener!!.onItemSelected(this.position)
    }

    /**
     * Adapter callback; it requests the next page the same way the scroll trigger does.
     */
    override fun loadMore() {
        requestFeeds(true)
    }

    private fun canAutoScroll() = isSelected && isUserVisible && isVisible

    /**
     * The page index is compared with this tab. A match reports a 1-based tab index, shows the
     * loading tip if the tab is refreshing, and reports exposure. Any other page deselects this
     * tab.
     */
    override fun onPageSelected(position: Int) {
        if (position == this.position) {
            val currentPosition = position + 1
            Analytics.instance.reportEvent(
                "60201",
                "0040",
                mapOf("key1" to currentPosition.toString(), "key2" to currentPosition.toString())
            )
            viewModel?.apply {
                if (isTabRefreshing(this@HorizontalScrollListFragment.position)) {
                    emptyTipsView?.setText(R.string.loading)
                    emptyTipsView?.visibility = View.VISIBLE
                }
            }

            isSelected = true
            reportCoverExposed()
        } else {
            isSelected = false
        }
    }

    /**
     * Becoming visible triggers an exposure report; becoming hidden only stops future ones through
     * canAutoScroll.
     */
    override fun setUserVisible(isUserVisible: Boolean) {
        this.isUserVisible = isUserVisible
        if (isUserVisible) {
            reportCoverExposed()
        }
    }

    /**
     * Stateless singleton that only logs the response data.
     */
    object ExposeResultConsumer : Consumer<ResultRoot<ResponseResult<Any>>> {
        override fun accept(it: ResultRoot<ResponseResult<Any>>) {
            MLog.debug("HorizontalScrollListFragment", "exposeHorizontalList data:%s", it.data)
        }
    }

    /**
     * Stateless singleton; failures are only logged and not retried.
     */
    object ExposeErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            MLog.error(
                "HorizontalScrollListFragment",
                "exposeHorizontalList",
                it
            )
        }
    }
}
