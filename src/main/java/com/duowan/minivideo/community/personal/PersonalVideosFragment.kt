/*
 * Shows one user's videos in a three-column grid, either the videos that user liked (type 0) or
 * the user's own videos (any other type). ARouter fills uid and type from the arguments;
 * onViewCreated then picks the matching view model, builds the adapter, observes paged results and
 * starts the first load. A first page replaces the list and later pages, requested by the footer
 * load-more, are appended. Like and delete events, plus a per-uid FeedsDataManager listener, patch
 * the list only when it belongs to the signed-in user. setUid switches user at runtime by
 * rebuilding the adapter, reloading and resubscribing.
 */
package com.duowan.minivideo.community.personal

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.duowan.basesdk.EventBus
import com.duowan.basesdk.login.AccountHelper
import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.baseui.utils.ToastUtils
import com.duowan.minivideo.community.personal.adapter.PersonalVideoAdapter
import com.duowan.minivideo.community.personal.viewmodels.PersonalLikeViewModel
import com.duowan.minivideo.community.personal.viewmodels.PersonalVideoList
import com.duowan.minivideo.community.personal.viewmodels.PersonalViewModel
import com.duowan.minivideo.event.VideoDeletedEvent
import com.duowan.minivideo.event.VideoLikeEvent
import com.duowan.minivideo.main.R
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager
import com.yy.mobile.util.log.MLog
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.personal_content_scrolling.*

@Route(path = "/Personal/Videos")
@ContainerOptions(cache = CacheImplementation.NO_CACHE)
class PersonalVideosFragment : BaseFragment(), FeedsDataManager.LoadMoreListener, LayoutContainer {
    // The support Fragment gets no synthetic views of its own here (the androidx one has them), so
    // the views are looked up in the fragment's view as a LayoutContainer.
    override val containerView: View?
        get() = view


    // This is a PersonalLikeViewModel or a PersonalViewModel, chosen by type; it must be set
    // before observeViewModel or the paging calls run.
    private lateinit var viewModel: PersonalVideoList
    // setUid replaces this. The scroll listener and event handlers read the field, not a captured
    // copy, so they always reach the current adapter.
    private lateinit var adapter: PersonalVideoAdapter

    // This is filled by ARouter from the "uid" argument written by newInstance. 0 is the unset
    // value, and loadVideos makes no request for it.
    @Autowired(name = "uid") @JvmField var mUid: Long = 0
    // 0 means liked videos. The event handlers and updateVideoCount test for exactly 1 when they
    // mean the user's own videos.
    @Autowired(name = "type") @JvmField var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // This copies the arguments into the @Autowired fields before super.onCreate, so they hold
        // their values before any later lifecycle step reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.personal_content_scrolling, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to this fragment, so a view recreated later gets the same
        // instance and the same loaded data.
        viewModel = createViewModel()

        // The order matters: the observer and the event handlers use the adapter made in
        // setupViews, and observeViewModel also starts the first load.
        setupViews()
        observeViewModel()
        subscribeEvents()
    }

    private fun setupViews() {
        if (type == 0) { //like
            // The liked list picks its empty text by whether it is the viewer's own list or
            // someone else's.
            recyclerView.setEmptyView(R.layout.personal_likes_empty,
                    if (AccountHelper.isCurrentUser(mUid)) R.string.no_liked_videos else R.string.he_has_no_liked_videos)
        } else {
            recyclerView.setEmptyView(R.layout.personal_content_empty)
        }
        // A signed-out viewer is never treated as the owner, whatever the uid compares to.
        val isSelf = AccountHelper.isLoggedIn() && AccountHelper.getUid() == mUid
        adapter = PersonalVideoAdapter(activity!!, mUid, isSelf, type)
        val layoutManager = GridLayoutManager(context, 3)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The adapter gets the visible range on every scroll; for example, with rows 0–2
                // on screen in three columns it receives 0 and 8.
                adapter.onVisibleRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())
            }
        })

        // Pull-to-refresh is off. New pages come only from the footer, and the first page comes
        // from loadVideos.
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setFooterHeight(30f)
        refreshLayout.setOnLoadMoreListener {
            reloadVideos()
        }
    }

    private fun createViewModel(): PersonalVideoList {
        return if (type == 0) {
            ViewModelProviders.of(this).get(PersonalLikeViewModel::class.java)
        } else {
            ViewModelProviders.of(this).get(PersonalViewModel::class.java)
        }
    }

    private fun subscribeEvents() {
        // This method runs again from setUid, and the handlers below are registered through
        // addDisposable, so the earlier registrations are cleared here first.
        disposeSubscriptions()

        // 赞视频
        EventBus.getDefault().toObservable(VideoLikeEvent::class.java).doOnSubscribe {
            addDisposable(it)
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only the signed-in user's own liked list follows likes: a like adds the
                    // video and an unlike removes it by resource id.
                    if (type == 0 && AccountHelper.isCurrentUser(mUid)) {
                        if (it.isLiked()) {
                            adapter.addVideo(it.getVideo())
                        } else {
                            adapter.removeVideo(it.getResId())
                        }
                        recyclerView.notifyDataSetChanged()
                    }
                }, {
                    MLog.warn("PersonalVideosFragment", it.toString())
                })

        // 删除视频
        EventBus.getDefault().toObservable(VideoDeletedEvent::class.java).doOnSubscribe {
            addDisposable(it)
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (AccountHelper.isCurrentUser(mUid)) {
                        // The own-videos list always drops a deleted video, while the liked list
                        // drops it only when the event says so.
                        if (type == 1) {
                            adapter.removeVideo(it.resId)
                            recyclerView.notifyDataSetChanged()
                        } else {
                            if (it.shouldRemoveFromLikes()) {
                                adapter.removeVideo(it.resId)
                                recyclerView.notifyDataSetChanged()
                            }
                        }
                    }
                }, {
                    MLog.warn("PersonalVideosFragment", it.toString())
                })

        // FeedsDataManager instances are keyed by uid. This listener drives updateVideoCount and
        // is removed in setUid and onDestroyView.
        if (AccountHelper.isCurrentUser(mUid) && type == 1) {
            FeedsDataManager.getInstance(mUid).addListener(this)
        }
    }

    private fun observeViewModel() {
        // Observers tied to the fragment outlive a destroyed view, so old ones are removed before
        // adding one for this view; otherwise each page would be handled twice.
        viewModel.getVideoListData().removeObservers(this)
        viewModel.getVideoListData().observe(this, Observer { pageState ->
            if (pageState?.isSuccess() == true) {
                loadingLayout.setVisibility(View.GONE)
                refreshLayout.setVisibility(View.VISIBLE)
                if (pageState.isFirstPage()) {
                    refreshLayout.resetNoMoreData()
                    // A first page replaces whatever was shown before. The signed-in user's own
                    // videos (not the liked ones) are kept in the user's shared feed list.
                    if (type != 0 && AccountHelper.isLoggedIn() && (mUid == AccountHelper.getUid())) {
                        adapter.resetForUser(mUid)
                    } else {
                        adapter.clear()
                    }
                    adapter.addData(pageState.getData()!!)
                    recyclerView.notifyDataSetChanged()
                    refreshLayout.finishRefresh(0, true)
                    if (pageState.isNoMore()) {
                        refreshLayout.setNoMoreData(true)
                        MLog.info("PersonalVideosFragment", "PersonalFragment no more data")
                    }
                    MLog.info("PersonalVideosFragment", "PersonalFragment get first page of video list, item size = %d", pageState.getData()?.size ?: 0)
                } else {
                    // New items are appended after the current ones; for example, with 12 items
                    // shown and a page of 9, positions 12 to 20 are reported as inserted.
                    val paddingCount = adapter.getItemCount()
                    adapter.addData(pageState.getData()!!)
                    recyclerView.notifyItemRangeInserted(paddingCount, pageState.getData()!!.size)
                    if (pageState.isNoMore()) {
                        // This switches the footer into its no-more state, so no further load-more
                        // is triggered.
                        refreshLayout.finishLoadMoreWithNoMoreData()
                        MLog.info(PersonalFragment.logTag, "PersonalFragment no more data")
                    } else {
                        refreshLayout.finishLoadMore(0, true, false)
                    }
                    MLog.info("PersonalVideosFragment", "PersonalFragment get none-first page of video list, item size = %d", pageState.getData()?.size ?: 0)
                }
            } else {
                MLog.info("PersonalVideosFragment", "get video page error")
                // This ends the pending load-more as failed, so the footer stops spinning.
                refreshLayout.finishLoadMore(0, false, false)
                ToastUtils.showToast("Loading Error")
            }
        })
        loadVideos()
    }

    override fun updateVideoCount() {
        // This is called by FeedsDataManager and may arrive after the view is gone; recyclerView
        // is then null because containerView is null.
        if (type == 1 && recyclerView != null) {
            adapter.refreshData()
            recyclerView.notifyDataSetChanged()
        }
    }

    private fun reloadVideos() {
        // The view model keeps the paging position; its result arrives in the observer as a page
        // that is not the first.
        viewModel.loadMore(mUid)
    }

    private fun loadVideos() {
        // 0 is the unset uid, so no request is made and the loading layout is left as it is.
        if (mUid == 0L) {
            MLog.warn("PersonalVideosFragment", "uid 0..")
            return
        }

        loadingLayout.setVisibility(View.VISIBLE)
        refreshLayout.setVisibility(View.GONE)
        // The result comes back through the observer as a first page, which hides the loading
        // layout again.
        viewModel.refresh(mUid)
    }

    fun setUid(uid: Long) {
        if (mUid != uid) {
            // This must happen before mUid changes, because removal looks up the instance by the
            // old uid.
            FeedsDataManager.getInstance(mUid).removeListener(this)
            mUid = uid
            // Without a view only the uid changes, and onViewCreated later loads for it.
            if (recyclerView != null) {
                adapter.clear()
                recyclerView.notifyDataSetChanged()
            }
        }

        // This branch also runs when the uid is unchanged, so calling setUid with the same uid
        // still rebuilds the adapter and reloads.
        if (recyclerView != null) {
            val isSelf = AccountHelper.isLoggedIn() && AccountHelper.getUid() == mUid
            adapter = PersonalVideoAdapter(activity!!, mUid, isSelf, type)
            recyclerView.swapAdapter(adapter, false)
            loadVideos()
        }
        // Resubscribing makes the event filters and the FeedsDataManager listener use the new uid.
        subscribeEvents()
    }

    fun clearData() {
        if (recyclerView != null && adapter != null) {
            // Only the displayed list is emptied; the view model keeps its data and paging.
            adapter.clear()
            recyclerView.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed under the current uid, the same key subscribeEvents used to add
        // it.
        FeedsDataManager.getInstance(mUid).removeListener(this)
    }

    companion object Factory {
        fun newInstance(uid: Long, type: Int): PersonalVideosFragment {
            val fragment = PersonalVideosFragment()
            val bundle = Bundle()
            bundle.putLong("uid", uid)
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
