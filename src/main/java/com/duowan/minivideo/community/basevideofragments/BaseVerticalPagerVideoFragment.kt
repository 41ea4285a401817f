/*
 * Builds a snapping vertical list, makes the subclass's adapter and view model, and observes the
 * view model's PageLiveData. Each page that arrives goes through onPage, which fills the adapter,
 * shows a tip for a failed or empty list, and starts the first video after a first page. playAt
 * moves the one shared player's surface into the page at rest, plays that item's url and asks the
 * view model for the next page near the end. The fragment's pause, resume and view teardown pause,
 * resume and release that player.
 */
package com.duowan.minivideo.community.basevideofragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.duowan.baseui.basecomponent.BaseFragment
import com.duowan.minivideo.community.basevideofragments.pages.BaseVideoPageResult
import com.duowan.minivideo.community.basevideofragments.recyclerviewadapters.BaseVerticalPagerVideoRecyclerViewAdapter
import com.duowan.minivideo.community.basevideofragments.viewmodels.BaseVerticalPagerVideoViewModel
import com.duowan.minivideo.main.R
import com.yy.transvod.yyplayer.UrlOption
import com.yy.transvod.yyplayer.YYPlayerProtocol

/**
 * A vertical video pager: one full-screen page per video of the view model's pages, the page at
 * rest plays its video. The first page of videos replaces the list, later ones are added; the next
 * page is asked for when the last videos come into view. A subclass names its adapter and view model.
 */
abstract class BaseVerticalPagerVideoFragment<VideoInfoItemType : Any, RepositoryApiReturnType,
        CustomDataPage : BaseVideoPageResult<VideoInfoItemType>,
        ViewModelType : BaseVerticalPagerVideoViewModel<RepositoryApiReturnType, VideoInfoItemType, CustomDataPage>>
    : BaseFragment() {

    abstract fun newAdapter(context: Context): BaseVerticalPagerVideoRecyclerViewAdapter<VideoInfoItemType>

    abstract val viewModelClass: Class<ViewModelType>

    lateinit var viewModel: ViewModelType
        protected set
    lateinit var adapter: BaseVerticalPagerVideoRecyclerViewAdapter<VideoInfoItemType>
        protected set
    lateinit var recyclerView: RecyclerView
        protected set
    private lateinit var tipView: TextView
    private var player: YYPlayerProtocol? = null

    /** The page whose video plays, -1 before one plays. */
    var playingPosition = -1
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vertical_pager_video, container, false)
        recyclerView = view.findViewById(R.id.vertical_pager_list)
        tipView = view.findViewById(R.id.vertical_pager_tip)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // With the snap helper each fling settles on one full page, so at rest the first
        // completely visible position is the page the user sees.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        adapter = newAdapter(context!!)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When no page is fully visible the position is -1, which playAt ignores.
                    playAt(layoutManager.findFirstCompletelyVisibleItemPosition())
                }
            }
        })
        viewModel = ViewModelProviders.of(this).get(viewModelClass)
        // observe is bound to the fragment's lifecycle, which outlives its view, so without this a
        // re-created view would add a second observer and handle each page twice.
        viewModel.PageLiveData.removeObservers(this)
        viewModel.PageLiveData.observe(this, Observer { page -> if (page != null) onPage(page) })
        return view
    }

    private fun onPage(page: CustomDataPage) {
        // A failed load shows the failure tip only over an empty list; videos already shown stay,
        // and the tip is left as it was.
        if (!page.isSuccess()) {
            if (adapter.itemCount == 0) {
                tipView.setText(R.string.vertical_pager_load_failed)
                tipView.visibility = View.VISIBLE
            }
            return
        }
        // Null data counts as an empty page, so a successful first page with no items clears the
        // list and shows the no-video tip.
        adapter.setData(page.getData() ?: emptyList(), page.isFirstPage())
        if (adapter.itemCount == 0) {
            tipView.setText(R.string.vertical_pager_no_video)
            tipView.visibility = View.VISIBLE
        } else {
            tipView.visibility = View.GONE
        }
        if (page.isFirstPage()) {
            // Reset so playAt(0) is not skipped as already playing when page 0 was the one playing
            // before the reload; the post waits for layout so position 0 has a holder.
            playingPosition = -1
            recyclerView.scrollToPosition(0)
            recyclerView.post { playAt(0) }
        }
    }

    /** Plays the video of the page at position in that page, and asks for more near the end. */
    fun playAt(position: Int) {
        // Skips no position, the page already playing, and calls after the fragment has left its
        // activity.
        if (position < 0 || position == playingPosition || !isAdded) {
            return
        }
        // Without an item or a laid-out holder nothing changes, playingPosition included, so the
        // next idle scroll tries again.
        val item = adapter.getItem(position) ?: return
        val holder = recyclerView.findViewHolderForAdapterPosition(position)
                as? BaseVerticalPagerVideoRecyclerViewAdapter.PageHolder ?: return
        playingPosition = position
        // Created on first use with a texture view, then reused for every page.
        val p = player ?: YYPlayerProtocol.Factory.createYYPlayer(context, null,
                YYPlayerProtocol.PlayerConfig().apply { mIsTextureView = true }).also { player = it }
        p.stopPlay()
        val surface = p.playerView as View
        (surface.parent as? ViewGroup)?.removeView(surface)
        holder.videoContainer.addView(surface, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val url = adapter.extractVideoUrl(item)
        if (!url.isNullOrEmpty()) {
            // The cover hides only when there is a url; a url starting with "http" (https too)
            // plays over the network, any other as a local one.
            holder.cover.visibility = View.GONE
            p.playUrl(url, UrlOption(if (url.startsWith("http")) UrlOption.UrlProto.URL_PROTO_HTTP
            else UrlOption.UrlProto.URL_PROTO_LOCAL))
        }
        // With 10 items, resting on position 8 or 9 asks for more; never while a request is in
        // flight or after the last page.
        if (position >= adapter.itemCount - 2 && !viewModel.loading && !viewModel.noMoreData) {
            viewModel.requestPage()
        }
    }

    /** The url the pager's player plays, null before one plays. */
    fun getPlayingUrl(): String? = player?.playingUrl

    override fun onPause() {
        super.onPause()
        player?.pausePlay()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only if a page was playing before the pause.
        if (playingPosition >= 0) {
            player?.play()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.releasePlayer()
        // Dropping the player and the position makes the next view's first playAt build a fresh
        // player and play page 0.
        player = null
        playingPosition = -1
    }
}
