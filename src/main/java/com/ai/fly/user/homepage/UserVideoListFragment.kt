/*
 * Shows one user's moments in a three-column grid for a single tab and loads them page by page
 * through HomepageViewModel. initView builds the view model, adapter, empty view and grid.
 * observeData, which needs those objects, then subscribes to the view model's LiveData and starts
 * the first load. Each page's lastTime becomes the cursor for the next request, and -1 means there
 * are no more pages. EventBus events for login, logout, publishing, deletion and favorites reset
 * or edit the list, but only on the current user's own page. When a fresh network page arrives or
 * scrolling stops, up to five visible items are handed to VideoPrepareManager, which is released
 * in onDestroy.
 */
package com.ai.fly.user.homepage

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.base.statistic.StatisticsDispatcher
import com.ai.fly.base.statistic.VideoStatisticHelper
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BaseFragment2
import com.ai.fly.biz.me.adapter.VideoGridAdapter
import com.ai.fly.common.mvvm.LoadStatus
import com.ai.fly.material.home.MaterialHomeService
import com.ai.fly.session.EmptyModel
import com.ai.fly.session.UserProfileHolder
import com.ai.fly.base.moment.MomentHolder
import com.ai.fly.user.R
import com.ai.fly.user.homepage.utils.toPrepareDataList
import com.ai.fly.user.homepage.widget.UserHomeLoadMoreView
import com.ai.fly.user.homepage.widget.UserHomepageEmptyLayout
import com.ai.fly.utils.AppInfoUtil
import com.ai.fly.video.VideoService
import com.ai.fly.video.holder.FlaggedMoment
import com.ai.fly.video.holder.FlaggedMomentPair
import com.ai.fly.view.BaseRecyclerView
import com.ai.fly.view.BiAlertDialog
import com.bi.baseui.decoration.GridThreeSpanItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.arch.ComponentRegistry
import com.dralavo.arch.repository.DataFrom
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.ToastUtil
import com.dralavo.commonutil.util.statistics.StatisticsManager
import com.dralavo.templatemaker.MaterialComponentService
import com.dralavo.yyvodplayer.manager.VideoPrepareManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.min

class UserVideoListFragment : BaseFragment2() {
    companion object {
        /**
         * Stores uid and tab in the arguments under the same keys that initView reads back, so the
         * two must stay in step.
         */
        fun newInstance(uid: Long, tab: Int) = UserVideoListFragment().apply {
            arguments = Bundle().also {
                it.putInt("key_tab", tab)
                it.putLong("key_uid", uid)
            }
        }
    }

    private lateinit var adapter: VideoGridAdapter
    private lateinit var viewModel: HomepageViewModel
    private lateinit var emptyView: UserHomepageEmptyLayout
    /**
     * Paging cursor passed to loadData. It starts at 0 for the first page, takes each loaded
     * page's lastTime, and on tabs 0 and 1 a value of -1 stops further requests.
     */
    private var cursor = 0L
    // 0: published videos, 1: customized effects, 2: favorites
    private var tab: Int = 0
    private var uid: Long = 0L
    /**
     * True when uid is the view model's current uid or 0. It gates long-press deletion and every
     * EventBus handler below.
     */
    private var isSelf: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.user_video_list_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription lasts from onCreate to onDestroy, so events can arrive whether or not
        // the fragment is on screen.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Frees whatever preloadVisibleVideos prepared.
        VideoPrepareManager.getInstance().release()
    }

    override fun initView(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(HomepageViewModel::class.java)
        tab = arguments?.getInt("key_tab", 0) ?: 0
        uid = arguments?.getLong("key_uid", 0) ?: 0
        // A uid of 0 counts as the user's own page, but loadData skips any uid <= 0, so nothing
        // loads until a login event supplies a real uid.
        isSelf = uid == viewModel.currentUid || uid == 0L

        emptyView = UserHomepageEmptyLayout(activity)
        emptyView.visibility = View.GONE
        emptyView.showEmptyState(tab, isSelf)
        // The listener gets an int. 0 opens the material category screen with "VIDEO" arguments, 1
        // opens the template background category, and any other value does nothing.
        emptyView.setOnBtnGoClickListener {
            when (it) {
                0 -> {
                    ComponentRegistry.getComponent(MaterialHomeService::class.java)
                        .startCategoryActivity(
                            this@UserVideoListFragment.activity,
                            "VIDEO",
                            "VIDEO"
                        )
                }
                1 -> {
                    ComponentRegistry.getComponent(MaterialComponentService::class.java)
                        .launchTmpBgCategoryActivity(this@UserVideoListFragment.activity!!)
                }
            }
        }
        adapter = VideoGridAdapter("ME")
        adapter.setEmptyView(emptyView)
        adapter.setLoadMoreView(UserHomeLoadMoreView())
        // Only tabs 0 and 1 on the user's own page allow deletion. Returning true consumes the
        // long press only in that same case.
        adapter.setOnItemLongClickListener { adapter, view, position ->
            if (tab == 0 || tab == 1) {
                if (isSelf) {
                    // Uses the fragment's adapter field, because the lambda parameter named
                    // adapter shadows it.
                    val momentWrap = this.adapter.getItem(position)
                    momentWrap?.let { confirmDelete(it) }
                }
            }
            return@setOnItemLongClickListener (tab == 0 || tab == 1) && isSelf
        }
        requireView().findViewById<BaseRecyclerView>(R.id.mRv).layoutManager =
            GridLayoutManager(activity, 3)
        requireView().findViewById<BaseRecyclerView>(R.id.mRv).adapter = adapter
        requireView().findViewById<BaseRecyclerView>(R.id.mRv)
            .addItemDecoration(GridThreeSpanItemDecoration(DisplayUtil.dpToPx(1f)))
    }

    override fun observeData() {
        viewModel.momentList.observe(this, Observer {
            // Null moments means the load failed. userId in the result is 0 for a first or
            // refreshed page and non-zero for a later page, and the branches below rely on that.
            if (it?.moments == null) {
                if (it.userId == 0L) {
                    //首次网络获取，但是最终获取失败
                    if (it.source == DataFrom.NET) {
                        emptyView.visibility = View.VISIBLE
                    }
                } else {
                    //获取更多
                    emptyView.visibility = View.GONE
                    adapter.loadMoreFail()
                }
            } else {
                val newItems = it.moments
                // An empty page leaves the shown items alone, but it still updates the load-more
                // state and the cursor.
                if (newItems.isNotEmpty()) {
                    if (it.userId == 0L) {
                        //刷新列表，要加载到可视区域
                        adapter.setNewData(newItems)
                        // Preloading only follows network pages, so showing a cached first page
                        // does not prepare videos.
                        if (it.source == DataFrom.NET) {
                            preloadVisibleVideos()
                        }
                    } else {
                        adapter.addData(newItems)
                    }
                }
                // A lastTime of -1 ends load-more. Any other value re-enables it, and the cursor
                // keeps that value for the next request.
                if (it.lastTime == -1L) {
                    adapter.loadMoreEnd()
                } else {
                    adapter.loadMoreComplete()
                }
                cursor = it.lastTime
            }
            // Runs after every branch and sets the empty view's visibility again from the real
            // item count.
            updateEmptyState()
        })

        // Turns delete results into toasts.
        viewModel.loadStatusLiveData.observe(this, DeleteStatusObserver)

        viewModel.deletedMomentLiveData.observe(this, Observer {
            it?.let {
                // The favorites tab ignores deletions, and other tabs remove the item only on the
                // user's own page.
                if (tab == 2) return@Observer
                if (isSelf) {
                    removeMoment(it)
                }
            }
        })

        // The load-more callback continues from the stored cursor with the same uid and tab.
        adapter.setOnLoadMoreListener({
            loadData(uid, tab, cursor)
        }, requireView().findViewById<BaseRecyclerView>(R.id.mRv))

        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, v, pos ->
                val momentWrap = this.adapter.getItem(pos)!!

                //内容点击事件
                val params = HashMap<String, String>()
                params["id"] = momentWrap.lMomId.toString()
                params["from"] = "Popular"
                val country = AppInfoUtil.getServerCountry()
                params["country"] = country
                StatisticsManager.getInstance().onEvent("MomentClick", "content", params)

                activity?.let {
                    // The preview gets a copy of the current list, the clicked id, uid, source and
                    // entry labels chosen by tab (any tab other than 0 or 1 counts as favorites),
                    // and the current cursor.
                    val list = ArrayList<MomentWrap>(adapter.data)
                    ComponentRegistry.getComponent(VideoService::class.java)
                        .startVideoPreviewActivity(
                            it,
                            v,
                            list,
                            momentWrap.lMomId,
                            uid,
                            when (tab) {
                                0 -> {
                                    "source_from_me"
                                }
                                1 -> {
                                    "source_from_customized_effect"
                                }
                                else -> {
                                    "source_from_favor"
                                }
                            },
                            when (tab) {
                                0 -> {
                                    "enter_from_me"
                                }
                                1 -> {
                                    "enter_from_customized_effect"
                                }
                                else -> {
                                    "enter_from_favor"
                                }
                            },
                            cursor
                        )
                    //上报视频点击id
                    val params1 = HashMap<String, String>()
                    params1["v1"] = momentWrap.lMomId.toString()
                    params1["v2"] = VideoStatisticHelper.getTypeName(4)
                    params1["v3"] = VideoStatisticHelper.getSourceName(momentWrap)
                    StatisticsDispatcher.getInstance().onEvent("VideoStatusItemVideoClick", "", params1)
                }
            }
        loadData(uid, tab, cursor)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: UserProfileHolder) {
        Log.d("UserVideo", "login success curr uid=${uid}, isSelf=${isSelf}")
        // On login, an own page starts again from cursor 0 with the new uid. A missing profile
        // gives uid 0, which makes loadData do nothing.
        if (!isSelf) return
        cursor = 0
        uid = event.userProfile?.tBase?.lUid ?: 0
        loadData(uid, tab, cursor)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EmptyModel) {
        Log.d("UserVideo", "logout curr uid=${uid}, isSelf=${isSelf}")
        if (!isSelf) return
        cursor = 0
        uid = 0
        // Logout clears the list, and resetting uid to 0 blocks later loads until the next login.
        adapter.setNewData(ArrayList())
        updateEmptyState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(momentHolder: MomentHolder) {
        // A publish event refreshes tabs 0 and 1 from the first page.
        if (tab == 2 || !isSelf) return
        //发布成功，刷新数据
        Log.d("UserVideo", "PostVideoSuccess event")
        cursor = 0
        loadData(uid, tab, cursor)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(pair: FlaggedMomentPair) {
        if (tab == 2 || !isSelf) return
        val wrap = pair.moment
        // A false flag with a moment present means that moment is removed from the list.
        if (!pair.flag && wrap != null) {
            removeMoment(wrap)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(flaggedMoment: FlaggedMoment) {
        // Favorites tab only. A true flag inserts the moment at the top, and a false flag removes
        // the first item whose id matches and then stops.
        if (tab != 2 || !isSelf) return
        if (flaggedMoment.flag) {
            Log.d("UserVideo", "FavorMomentStatusSuccess favor")
            adapter.addData(0, flaggedMoment.moment)
        } else {
            var index = 0
            for (wrap in adapter.data) {
                if (wrap?.lMomId == flaggedMoment.moment?.lMomId) {
                    Log.d("UserVideo", "FavorMomentStatusSuccess index=$index")
                    adapter.remove(index)
                    updateEmptyState()
                    return
                }
                index++
            }
        }
    }

    private fun loadData(uid: Long, tab: Int, cursor: Long) {
        // Covers the logged-out case and the 0 uid fallback used in initView and the login
        // handler.
        if (uid <= 0) {
            return
        }
        when (tab) {
            0 -> {
                // On tabs 0 and 1, a -1 cursor ends paging without a request. Calling
                // loadMoreComplete and then loadMoreEnd stops the loading state and shows the end
                // view. Tab 2 has no such check and always requests.
                if (cursor == -1L) {
                    adapter.loadMoreComplete()
                    adapter.loadMoreEnd()
                    return
                }
                viewModel.loadMoments(uid, cursor)
            }
            1 -> {
                if (cursor == -1L) {
                    adapter.loadMoreComplete()
                    adapter.loadMoreEnd()
                    return
                }
                viewModel.loadMomentsOfType(uid, cursor)
            }
            2 -> {
                // Tab values other than 0, 1 and 2 load nothing.
                viewModel.loadFavorMoments(uid, cursor)
            }
        }
    }

    private fun updateEmptyState() {
        // itemCount includes the empty-view row, so it is subtracted. For example, an empty list
        // reports 1 item with emptyViewCount 1, which gives 0, so the empty view is shown.
        val count = adapter.itemCount - adapter.emptyViewCount
        if (count == 0) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
    }

    override fun setupScrollListener() {
        super.setupScrollListener()
        requireView().findViewById<BaseRecyclerView>(R.id.mRv)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Preloads only once scrolling has stopped, not on every scroll change.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        preloadVisibleVideos()
                    }
                }
            })
    }

    private fun preloadVisibleVideos() {
        // Prepares at most five items starting at the first visible one. subList's end is
        // exclusive. Example: first 3, last 11, 20 items gives min(12, 8, 20) = 8, so items 3 to 7
        // are prepared.
        val firstIndex = requireView().findViewById<BaseRecyclerView>(R.id.mRv).findFirstVisiblePosition()
        var lastIndex = requireView().findViewById<BaseRecyclerView>(R.id.mRv).findLastVisiblePosition()
        val allCount = adapter.data.size
        var preloadCount = lastIndex + 1;
        // Both indexes being 0 happens with a single visible row or before layout. In that case up
        // to five items are prepared from the top: with 12 items, min(12, 5) = 5, min(5, 0 + 5) =
        // 5 and min(12, 5) = 5, so items 0 to 4 are prepared.
        if (firstIndex == 0 && lastIndex == 0) {
            preloadCount = min(allCount, 5)
        }
        preloadCount = min(preloadCount, firstIndex + 5)
        preloadCount = min(allCount, preloadCount)
        // firstIndex is -1 when nothing is visible. Requiring firstIndex < preloadCount keeps the
        // subList range non-empty.
        if (firstIndex != -1 && preloadCount != -1 && firstIndex < preloadCount && adapter.data != null) {
            val list = adapter.data.subList(firstIndex, preloadCount).toPrepareDataList()
            list?.let {
                // Light mode is turned off before each prepare call.
                VideoPrepareManager.getInstance().setLightMode(false)
                VideoPrepareManager.getInstance().prepare(it)
            }
        }
    }

    private fun confirmDelete(momentWrap: MomentWrap) {
        activity?.let {

            // No dialog is shown while the activity is finishing or destroyed.
            if (it.isDestroyed || it.isFinishing) {
                return
            }

            BiAlertDialog(it).let {

                it.setCancelTextRes(R.string.btn_cancel)
                it.setOkTextRes(R.string.btn_ok)
                it.setMessageRes(R.string.delete_video_dialog_msg)
                // Button 1 dismisses the dialog and asks the view model to delete. Button 0 only
                // dismisses, and other values are ignored. The result comes back through
                // loadStatusLiveData and deletedMomentLiveData.
                it.setOnButtonClickListener { dialog, which ->
                    when (which) {

                        1 -> {
                            dialog.dismiss()
                            this@UserVideoListFragment.viewModel.deleteMoment(momentWrap)
                        }

                        0 -> {
                            dialog.dismiss()
                        }

                        else -> {
                        }
                    }
                }
                it.show()
            }
        }
    }

    private fun removeMoment(moment: MomentWrap) {
        var index = 0
        var find = false
        // Removes the first item whose id matches, counting positions in adapter.data.
        for (item in adapter.data) {
            if (item?.lMomId == moment.lMomId) {
                find = true
                adapter.remove(index)
                Log.d("UserVideo", "remove video index=$index")
                break
            }
            index++
        }
        // Runs whether or not a match was found.
        updateEmptyState()
        Log.d("UserVideo", "remove video find=$find")
    }

    /**
     * A single object with no reference to the fragment. A null status is ignored, and statuses
     * other than SUCCESS and FAILED show no toast.
     */
    private object DeleteStatusObserver : Observer<LoadStatus> {
        fun handleDeleteStatus(loadStatus: LoadStatus?) {

            loadStatus ?: return

            when (loadStatus.status) {

                LoadStatus.Status.SUCCESS -> ToastUtil.showToast(R.string.delete_success)

                LoadStatus.Status.FAILED -> ToastUtil.showToast(R.string.delete_failure)

                else -> return
            }

        }

        override fun onChanged(loadStatus: LoadStatus?) {
            handleDeleteStatus(loadStatus)
        }
    }
}
