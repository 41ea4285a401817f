/*
 * A ViewModel that holds feed data for three tabs (recommend, follow, nearest), fetches pages from
 * repositories on the io scheduler and hands results to views through four LiveData streams.
 * loadData checks a per-tab loading flag, posts a loading state and dispatches to the tab's
 * loader. Each loader clears its flag when the stream terminates and routes success or error into
 * onFeedsResult, which updates the tab's TabFeedData and offset and then posts page state, feed
 * and load-finished events. EventBus subscriptions made in init scroll to a resource, forward
 * resource changes and reload the follow tab. Every subscription goes into one CompositeDisposable
 * that onCleared disposes.
 */
package com.duowan.minivideo.main.page

import android.annotation.SuppressLint
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Looper
import com.duowan.baseui.utils.ToastUtils
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.login.AccountHelper
import com.duowan.minivideo.community.TabFeedData
import com.duowan.minivideo.community.event.RefreshRequestEvent
import com.duowan.minivideo.data.bean.RecommendFeed
import com.duowan.minivideo.data.bean.RecommendFeedsResult
import com.duowan.minivideo.data.http.GetNewVideoParams
import com.duowan.minivideo.data.http.RecommendRepository
import com.duowan.minivideo.data.http.repository.FollowRepository
import com.duowan.minivideo.data.http.repository.VideoInfoRepository
import com.duowan.minivideo.feed.event.ResourceChangeEvent
import com.duowan.utils.JsonUtils
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.event.ResourceEvent
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

class RecommendFeedViewModel : ViewModel() {
    companion object {
        private const val TAG = "RecommendFeedViewModel"
        private const val TAB_RECOMMEND = 0
        private const val TAB_FOLLOW = 1
        private const val TAB_NEAREST = 2

        // FeedPageState 的状态值
        private const val PAGE_STATE_LOADING = 0
        private const val PAGE_STATE_SUCCESS = 1
        private const val PAGE_STATE_EMPTY = 2
        private const val PAGE_STATE_FAILED = 3
    }

    /**
     * One TabFeedData per tab key; lookups with any other key give null, which selectTab and
     * onFeedsResult log and then ignore.
     */
    private var dataMap: Map<Int, TabFeedData> = mapOf(
            TAB_RECOMMEND to TabFeedData(),
            TAB_FOLLOW to TabFeedData(),
            TAB_NEAREST to TabFeedData()
    )

    /**
     * Last known scroll position per tab, written by selectTab and by the ResourceEvent handler.
     */
    private var tabPositions = mutableMapOf(
            TAB_RECOMMEND to 0,
            TAB_FOLLOW to 0,
            TAB_NEAREST to 0
    )

    // 各tab是否正在加载
    private var loadingFlags = mutableMapOf(
            TAB_RECOMMEND to false,
            TAB_FOLLOW to false,
            TAB_NEAREST to false
    )

    /**
     * Changed by selectTab and by loadRecommendData when it reloads with a resourceId above 0.
     */
    var currentTab = TAB_RECOMMEND
        private set

    // 各tab offset
    private var tabOffsets = mutableMapOf(
            TAB_RECOMMEND to 0,
            TAB_FOLLOW to 0,
            TAB_NEAREST to 0
    )

    // 订阅dispose 管理
    private val disposables = CompositeDisposable()

    /**
     * Disposing here stops the EventBus subscriptions and any in-flight loads, so their callbacks
     * no longer reach the LiveData.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    /**
     * Carries the loaded tab, the tab current at that moment, the result and whether the list is
     * replaced.
     */
    val feedsLiveData = MutableLiveData<FeedLoadEvent>()
    val scrollLiveData = MutableLiveData<FeedPageEvent>()
    /**
     * Each load posts here twice: finished=false when it starts and finished=true in
     * onFeedsResult.
     */
    val loadLiveData = MutableLiveData<LoadState>()
    val uiStateLiveData = MutableLiveData<FeedPageState>()

    /**
     * Property initializers and init blocks run in textual order, so this block must stay below
     * disposables and the LiveData fields, which it uses as soon as it subscribes.
     */
    init {
        // 资源修改事件
        EventBus.getDefault().toObservable(ResourceEvent::class.java)
                .doOnSubscribe {
                    // doOnSubscribe runs during subscribe, so the disposable is registered before
                    // any event arrives.
                    disposables.add(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResourceEvent> {
                    // This searches the current tab only. idx is null when that tab has no data or
                    // does not hold the resource.
                    val idx = dataMap[currentTab]?.feedList()?.indexOfFirst { r -> r.getResId() == it.getResId() }?.takeIf { i -> i >= 0 }
                    // For example, if the resource sits at index 3 of the current tab, position 3
                    // is stored and a scroll to it is posted.
                    idx?.let { position ->
                        tabPositions[currentTab] = position
                        scrollLiveData.value = FeedPageEvent(currentTab, position, it.getResId())
                    }
                })

        // 资源状态修改事件
        EventBus.getDefault().toObservable(ResourceChangeEvent::class.java)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<ResourceChangeEvent> {
                    // Only the current tab's data is told about the change; other tabs keep their
                    // state.
                    dataMap[currentTab]?.onResourceChanged(it.getResId())
                })

        // 刷新 event
        EventBus.getDefault().toObservable(RefreshRequestEvent::class.java)
                .doOnSubscribe {
                    // A refresh request always reloads the follow tab, whatever tab is current.
                    disposables.add(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<RefreshRequestEvent> { loadData(isReload = true, index = TAB_FOLLOW) })
    }

    /**
     * When the tab changes, the stored list is republished as a reload event before currentTab is
     * updated; a scroll event is then posted in every case.
     */
    fun selectTab(idx: Int, position: Int) {
        val feedData = dataMap[idx] ?: run {
            MLog.error(TAG, "tabIndex:%d has no result", idx)
            return
        }

        if (idx != currentTab) {
            val dataFeeds = feedData.feedList()
            // The stored value is passed straight through as isEnd.
            val hasMore = feedData.isEnd()
            val result = RecommendFeedsResult(
                    feeds = dataFeeds,
                    isEnd = hasMore
            )
            feedsLiveData.value = FeedLoadEvent(idx, idx, result, true)
            currentTab = idx
        }
        tabPositions[idx] = position
        // 触发scroll
        if (position in 0 until feedData.feedCount()) {
            // In range, the scroll carries that feed's resource id; otherwise the id is 0, e.g.
            // position 5 with 3 feeds.
            scrollLiveData.value = FeedPageEvent(idx, position, feedData.feedList()[position].getResId(), true)
        } else {
            scrollLiveData.value = FeedPageEvent(idx, position, 0, true)
        }
    }

    /**
     * Missing keys count as not loading.
     */
    fun isTabLoading(idx: Int): Boolean = loadingFlags[idx] == true

    /** The tab loads and has nothing to show yet. */
    fun isTabRefreshing(idx: Int): Boolean = isTabLoading(idx) && dataMap[idx]?.isEmpty() != false

    /**
     * 切换tab时，判断是否需要刷新
     */
    fun loadIfEmpty(toTab: Int): Boolean {
        // True when the tab has no data or the key is missing, since null != false.
        val needLoad = dataMap[toTab]?.isEmpty() != false
        if (needLoad) {
            loadData(true, toTab)
        }
        return needLoad
    }

    private fun getLastFeed(idx: Int): RecommendFeed? {
        // The !! throws for a key missing from dataMap; it is called only for the follow and
        // nearest tabs.
        val dataList = dataMap[idx]!!.feedList()
        return if (dataList.isNotEmpty()) {
            dataList.last()
        } else {
            null
        }
    }

    /**
     * load for special tab
     */
    fun loadData(isReload: Boolean = true, index: Int, resourceId: Long = 0) {
        // A negative index means the current tab.
        val tabIndex = if (index >= 0) {
            index
        } else {
            currentTab
        }
        // A load already running for this tab makes the call return without posting any state, so
        // duplicate requests are dropped.
        if (loadingFlags[tabIndex] == true) {
            MLog.info(TAG, "refreshData index:%d processing", index)
            return
        }

        // 触发加载状态
        uiStateLiveData.value = FeedPageState(tabIndex, PAGE_STATE_LOADING, isReload)
        // No else branch: an index other than the three tabs starts no request.
        when (tabIndex) {
            TAB_RECOMMEND -> loadRecommendData(isReload, resourceId)
            TAB_FOLLOW -> loadFollowsData(isReload)
            TAB_NEAREST -> loadNearestData(isReload)
        }
        // Setting the flag after the request starts still works, because every loader observes on
        // the main thread, so doOnTerminate runs on a later main-loop turn than this call.
        loadingFlags[tabIndex] = true
        loadLiveData.value = LoadState(tabIndex, isReload, false)
    }

    /**
     * Resource ids of the last non-empty recommend response, sent with the next recommend request.
     */
    private var requestedIds: List<Long> = emptyList()

    private fun onFeedsResult(data: RecommendFeedsResult, error: Throwable?, isReload: Boolean, index: Int) {
        // LiveData.value must be set on the main thread; a result arriving elsewhere is dropped.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MLog.error(TAG, "onGetData not invoke on main thread")
            return
        }

        if (dataMap[index] == null) {
            MLog.warn(TAG, "onGetData tabIdx:%d data null", index)
            return
        }

        if (error == null) {
            // The offset stored is whatever resetFeeds or appendFeeds returns; appendFeeds
            // receives the tab's previous offset.
            tabOffsets[index] = if (isReload) {
                dataMap[index]!!.resetFeeds(data)
            } else {
                dataMap[index]!!.appendFeeds(data, tabOffsets[index]!!)
            }
            // 触发ui update
            uiStateLiveData.value = if (dataMap[index]!!.isEmpty()) {
                // An empty tab after the update shows the empty state rather than success.
                FeedPageState(index, PAGE_STATE_EMPTY)
            } else {
                FeedPageState(index, PAGE_STATE_SUCCESS)
            }
            // 触发view update
            feedsLiveData.value = FeedLoadEvent(index, currentTab, data, isReload)
        } else {
            uiStateLiveData.value = FeedPageState(index, PAGE_STATE_FAILED)
            // A host lookup failure only shows a toast; other errors are logged and still post a
            // feed event carrying the empty result.
            if (error is UnknownHostException) {
                ToastUtils.showToast(R.string.str_network_not_capable)
            } else {
                MLog.error(TAG, "load data error", error)
                feedsLiveData.value = FeedLoadEvent(index, currentTab, data, isReload)
            }
        }
        // set loading state
        loadLiveData.value = LoadState(index, isReload, true)
    }

    @SuppressLint("CheckResult")
    private fun loadRecommendData(isReload: Boolean, resourceId: Long) {
        // A reload aimed at a specific resource switches to the recommend tab without the feed
        // event that selectTab would post.
        if (isReload && resourceId > 0) {
            // 切到推荐
            currentTab = TAB_RECOMMEND
        }
        MLog.info(TAG, "uploadStatistics [getRecommendVideo] isReload=$isReload")
        val commonTraceId = CommonUtils.getCommonTraceId()
        // The second argument is 1 for a reload and 2 for loading more.
        val recommendAlgorithm = RecommendRepository.instance().getRecommendContext(
                AccountHelper.getUid(), if (isReload) 1 else 2, resourceId
        )
        // For example, a load-more with 20 recommend feeds held requests offset 20; a reload
        // always uses 0.
        val dataOffset = if (isReload) 0 else dataMap[TAB_RECOMMEND]?.feedCount() ?: 0
        val dataObservable = RecommendRepository.instance().getRecommendVideos(
                dataOffset, AccountHelper.getUid(), requestedIds, commonTraceId, recommendAlgorithm
        )

        dataObservable
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    // The flag is cleared on both success and error, on the main thread.
                    loadingFlags[TAB_RECOMMEND] = false
                }
                .doAfterNext {
                    // doAfterNext runs after the result consumer, so the stored ids change only
                    // once that result is handled; an empty response keeps the previous ids.
                    if (it.getFeedSize() > 0) {
                        requestedIds = it.feeds!!.map { f -> f.getResId() }
                    }
                }
                .subscribe(
                        Consumer { onFeedsResult(it, null, isReload, TAB_RECOMMEND) },
                        Consumer {
                            // Errors pass an empty result so onFeedsResult always gets non-null
                            // data.
                            onFeedsResult(RecommendFeedsResult(), it, isReload, TAB_RECOMMEND)
                        }
                )
    }

    // 最新视频
    private fun loadNearestData(isReload: Boolean) {
        MLog.info(TAG, "loadNearestData isReload=$isReload")
        val dataOffset = if (isReload) 0 else dataMap[TAB_NEAREST]?.feedCount() ?: 0
        val lastData = if (isReload) null else getLastFeed(TAB_NEAREST)
        // Paging uses the last feed's resource and sequence ids, or 0 for both on a reload or an
        // empty tab, with a page size of 10.
        val getVideoParams = GetNewVideoParams(lastData?.getResId() ?: 0,
                lastData?.getSeqId() ?: 0, AccountHelper.getUid(), dataOffset, 10)

        // The parameters are sent as a JSON string.
        VideoInfoRepository.instance().getNewVideos(JsonUtils.toJson(getVideoParams))
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    loadingFlags[TAB_NEAREST] = false
                }
                .subscribe(
                        Consumer { onFeedsResult(it, null, isReload, TAB_NEAREST) },
                        Consumer {
                            onFeedsResult(RecommendFeedsResult(), it, isReload, TAB_NEAREST)
                        }
                )
    }

    /**
     * 关注数据
     */
    private fun loadFollowsData(isReload: Boolean) {
        // A reload starts at offset 0; loading more starts at the number of follow feeds already
        // held.
        val dataOffset = if (isReload) {
            0
        } else {
            dataMap[TAB_FOLLOW]?.feedCount() ?: 0
        }
        val lastData = if (isReload) null else getLastFeed(TAB_FOLLOW)
        MLog.info(TAG, "loadFollowsData isReload=$isReload offset=$dataOffset resId=${lastData?.getResId()
                ?: 0} seqId=${lastData?.getSeqId() ?: 0}")
        // The call passes the uid, the last feed's resource and sequence ids, the offset and a
        // page size of 10.
        FollowRepository.getFansVideos(AccountHelper.getUid(),
                lastData?.getResId() ?: 0, lastData?.getSeqId() ?: 0,
                dataOffset, 10)
                .doOnSubscribe {
                    disposables.add(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    loadingFlags[TAB_FOLLOW] = false
                }
                .subscribe(
                        Consumer { onFeedsResult(it, null, isReload, TAB_FOLLOW) },
                        Consumer {
                            onFeedsResult(RecommendFeedsResult(), it, isReload, TAB_FOLLOW)
                        }
                )
    }
}
