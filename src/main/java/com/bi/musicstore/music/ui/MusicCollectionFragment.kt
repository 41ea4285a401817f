/*
 * Shows the signed-in user's collected music as a paged list with pull-to-refresh and load-more,
 * and lets each row toggle its collected state. onCreateView builds the adapter and its collect
 * listener, then onViewCreated binds the views and the refresh layout and only then subscribes to
 * the view model. Refresh and load-more gestures pass network and login checks before asking the
 * view model for data. Results, errors and removals come back through three LiveData observers,
 * which feed the adapter, close the refresh indicators and pick one shared status panel.
 * Message-bus handlers react to login, logout and play-state changes.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.user.UserRefreshMessage
import com.bi.baseapi.user.UserUpdateMessage
import com.bi.baseui.basecomponent.BaseComponent
import com.bi.basesdk.login.LoginHelper
import com.bi.musicstore.R
import com.bi.musicstore.music.IMusicStoreClient
import com.bi.musicstore.music.IMusicStoreCore
import com.bi.musicstore.music.MusicStoreInfoData
import com.bi.musicstore.music.event.PlayStateMessage
import com.dralavo.arch.ComponentRegistry
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yy.mobile.util.CommonUtils
import tv.athena.annotation.MessageBinding
import tv.athena.klog.api.KLog

class MusicCollectionFragment : BaseComponent() {

    companion object {
        const val TAG = "MusicCollectionFragment"
        const val REQUEST_LOGIN_CODE = 6
    }
    /**
     * Assigned in onViewCreated; reading either lateinit field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var mRefreshLayout: SmartRefreshLayout
    /**
     * These stay null until onViewCreated, so the status-panel methods do nothing to them before
     * the view exists.
     */
    private var statusContainer: View? = null
    private var statusImg: ImageView? = null
    private var statusNoVideo: ImageView? = null
    private var txtLogin: View? = null
    private var statusTv: TextView? = null
    private var viewModel: MusicCollectionViewModel? = null

    /**
     * Created in onCreateView and attached to the list in onViewCreated.
     */
    private lateinit var mAdapter : MusicStoreInfoNewAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_music_collect, container, false)
        mAdapter = MusicStoreInfoNewAdapter(context).apply {
            this.setOnItemActionsListener(object : MusicStoreInfoNewAdapter.OnItemActionsListener {

                override fun onCollected(data: MusicStoreInfoData) {
                    // A tap is dropped whenever CommonUtils.isFastClick(300) reports true.
                    if (CommonUtils.isFastClick(300)) {
                        KLog.info(TAG, "连续点击return")
                        return
                    }
                    if (!checkNetwork()) {
                        return
                    }
                    // A logged-out user gets the login dialog and nothing is toggled.
                    if (!LoginHelper.isLogin()) {
                        LoginHelper.showLoginDialog(activity, REQUEST_LOGIN_CODE)
                        return
                    }
                    // Playback of an item being uncollected is stopped first. The request always
                    // asks for the opposite state, so a collected item sends false.
                    if (data.isCollected() && data.isPlaying) {
                        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.stopMusic()
                    }
                    viewModel?.collectMusic(data.id, !data.isCollected())
                }
            })
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusContainer = view.findViewById(R.id.status_container)
        statusImg = view.findViewById(R.id.status_img)
        statusNoVideo = view.findViewById(R.id.status_novideo)
        txtLogin = view.findViewById(R.id.txt_login)
        statusTv = view.findViewById(R.id.status_tv)
        txtLogin?.setOnClickListener {
            LoginHelper.showLoginDialog(activity, REQUEST_LOGIN_CODE)
        }
        statusImg?.setOnClickListener {
            mRefreshLayout.autoRefresh()
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        // Refresh calls refreshData and load-more calls loadMoreData. Both end when an observer or
        // a failed check closes the indicator.
        mRefreshLayout = view.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).apply {
            setEnableAutoLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshListener {
                refreshData()
            }
            setOnLoadMoreListener {
                loadMoreData()
            }
        }

        // This runs after mRefreshLayout is assigned because every observer touches it.
        initViewModel()
        // When logged out, both indicators are closed and the login tip replaces the list.
        if (!LoginHelper.isLogin()) {
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            showLoginTipsView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter.release()
    }

    override fun onSelected(position: Int) {
        super.onSelected(position)
        // The list only reloads on selection when the view model reports needRefresh.
        if (viewModel?.needRefresh() == true) {
            mRefreshLayout.autoRefresh()
        }
    }

    private fun initViewModel() {
        // The view model is scoped to the fragment, while the observers are bound to
        // viewLifecycleOwner, so they detach with the view and re-register when it is recreated.
        viewModel = ViewModelProviders.of(this)
                .get(MusicCollectionViewModel::class.java)
                .apply {
                    state.observe(viewLifecycleOwner, Observer { result ->
                        hideStatus()
                        // The status panel is already hidden before this null check, so a null
                        // result still clears it.
                        result ?: return@Observer
                        // The first page closes the refresh indicator and passes true to
                        // updateData; later pages pass false.
                        if (result.isFirst) {
                            mRefreshLayout.finishRefresh()
                            mAdapter.updateData(true, result.list)
                        } else {
                            mAdapter.updateData(false, result.list)
                        }

                        // hasMore decides whether load-more stays available or is shown as
                        // finished.
                        if (result.hasMore) {
                            mRefreshLayout.finishLoadMore()
                        } else {
                            mRefreshLayout.finishLoadMoreWithNoMoreData()
                        }

                        // An empty list shows the empty panel. When a later page leaves it empty
                        // and the server reports no more pages, a refresh is started.
                        if (mAdapter.itemCount == 0) {
                            showNoCollectView()
                            // For example, a load-more that returns no rows and hasMore false on
                            // an empty adapter triggers a full refresh.
                            if (!result.isFirst && !result.hasMore) {
                                mRefreshLayout.autoRefresh()
                            }
                        }
                    })

                    // Any error closes both indicators. The login state decides between the retry
                    // panel and the login tip.
                    error.observe(viewLifecycleOwner, Observer {
                        mRefreshLayout.finishRefresh()
                        mRefreshLayout.finishLoadMore()
                        if (LoginHelper.isLogin()) {
                            showNetFailView()
                        } else {
                            showLoginTipsView()
                        }
                    })

                    // After a removal leaves the list empty, a refresh starts and the empty panel
                    // is shown.
                    removedMusicId.observe(viewLifecycleOwner, Observer { musicId ->
                        musicId ?: return@Observer
                        mAdapter.removeItem(musicId)

                        if (mAdapter.itemCount == 0) {
                            mRefreshLayout.autoRefresh()
                            showNoCollectView()
                        }
                    })
                }
    }

    override fun hideStatus() {
        super.hideStatus()
        statusContainer?.visibility = View.GONE
    }

    private fun showNetFailView() {
        // This returns early once the fragment is detached, so the panel is not touched.
        if (!isAdded) {
            return
        }
        statusContainer?.visibility = View.VISIBLE
        statusImg?.visibility = View.VISIBLE
        statusNoVideo?.setImageResource(R.drawable.bg_netfail_music)
        statusNoVideo?.visibility = View.VISIBLE
        statusTv?.setText(R.string.str_load_fail_and_retry)
        txtLogin?.visibility = View.GONE
        mAdapter?.clearData()
    }

    private fun showNoCollectView() {
        if (!isAdded) {
            return
        }
        statusContainer?.visibility = View.VISIBLE
        // The retry image is hidden here because an empty collection has nothing to retry.
        statusImg?.visibility = View.GONE
        statusNoVideo?.setImageResource(R.drawable.bg_null_music)
        statusNoVideo?.visibility = View.VISIBLE
        statusTv?.setText(R.string.music_no_collect)
        txtLogin?.visibility = View.GONE
    }

    /**
     * A click on this listener reloads through the refresh layout, which goes through refreshData.
     */
    override fun getRetryClickListener(): View.OnClickListener {
        return View.OnClickListener {
            mRefreshLayout?.autoRefresh()
        }
    }

    /**
     * Shows the login link with the tip and empties the list.
     */
    private fun showLoginTipsView() {
        statusContainer?.visibility = View.VISIBLE
        statusImg?.visibility = View.GONE
        statusNoVideo?.setImageResource(R.drawable.bg_null_music)
        statusNoVideo?.visibility = View.VISIBLE
        statusTv?.setText(R.string.musicstore_login_tips)
        txtLogin?.visibility = View.VISIBLE
        mAdapter?.clearData()
    }

    private fun refreshData() {
        // Without network, both indicators are closed so the layout does not keep spinning.
        if (!checkNetwork()) {
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            return
        }

        if (!LoginHelper.isLogin()) {
            showLoginTipsView()
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()
            return
        }

        // The reply arrives through the state observer, not as a return value.
        viewModel?.refreshFavorites(true)
    }

    private fun loadMoreData() {
        // Only the load-more indicator is closed here, because a refresh is not in progress.
        if (!checkNetwork()) {
            mRefreshLayout.finishLoadMore()
            return
        }

        viewModel?.loadMore()
    }

    @MessageBinding
    fun onLoginSuccess(event: UserRefreshMessage) {
        if (!isAdded) {
            return
        }
        hideStatus()
        mRefreshLayout.autoRefresh()
    }

    @MessageBinding
    fun onLogout(event: UserUpdateMessage) {
        if (!isAdded) {
            return
        }
        mAdapter?.clearData()
        showLoginTipsView()
    }

    @MessageBinding
    fun tryStopAllMusic(event: PlayStateMessage) {
        if (!isAdded) {
            return
        }
        // Play marks are reset only when the uid is 0 and the state is NORMAL.
        if (event.uid == 0L && event.playState == IMusicStoreClient.PlayState.NORMAL) {
            mAdapter.resetPlayState()
        }
    }
}
