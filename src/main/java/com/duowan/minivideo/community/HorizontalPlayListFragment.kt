package com.duowan.minivideo.community

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.duowan.minivideo.data.bean.RecommendFeed
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.page.FeedLoadEvent
import com.duowan.minivideo.main.page.RecommendFeedViewModel
import com.duowan.minivideo.main.page.widget.RecommendTab

/**
 * The feed page's video list sheet: the tabs (recommended, following, newest) over a row of the
 * shown tab's video covers. A tap on a cover makes the page play that video of that tab; the lists
 * come from the page's [RecommendFeedViewModel].
 */
class HorizontalPlayListFragment : Fragment() {
    companion object {
        fun newInstance(viewModel: RecommendFeedViewModel): HorizontalPlayListFragment {
            val fragment = HorizontalPlayListFragment()
            fragment.viewModel = viewModel
            return fragment
        }
    }

    private var viewModel: RecommendFeedViewModel? = null
    private val tabFeeds = mutableMapOf<Int, MutableList<RecommendFeed>>()
    private var shownTab = 0
    private var behaviorView: View? = null
    private var tabView: RecommendTab? = null
    private var listView: RecyclerView? = null
    private val adapter = CoverAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel?.feedsLiveData?.observe(this, android.arch.lifecycle.Observer { it?.let { event -> onFeeds(event) } })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_horizontal_play_list, container, false)
        tabView = view.findViewById(R.id.play_list_tab)
        tabView?.setListener { selectTab(it) }
        listView = view.findViewById(R.id.rv_play_list)
        listView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        listView?.adapter = adapter
        tabView?.selectTab(shownTab)
        return view
    }

    private fun onFeeds(event: FeedLoadEvent) {
        val feeds = event.result.feeds ?: return
        val list = tabFeeds.getOrPut(event.index) { mutableListOf() }
        if (event.isReload) {
            list.clear()
        }
        list.addAll(feeds.filter { it.videoInfo != null })
        if (event.index == shownTab) {
            adapter.notifyDataSetChanged()
        }
    }

    /** The sheet the list lies on. */
    fun setBehaviorView(view: View) {
        behaviorView = view
    }

    /** Reloads (or loads more of) the tab. */
    fun refreshData(isReload: Boolean, tab: Int) {
        viewModel?.loadData(isReload, tab, 0)
    }

    /** Shows the tab's videos, loading them when the tab has none yet. */
    fun selectTab(tab: Int) {
        shownTab = tab
        tabView?.selectTab(tab)
        adapter.notifyDataSetChanged()
        viewModel?.loadIfEmpty(tab)
    }

    /** Shows the tab the page plays from again. */
    fun selectPlayingTab() {
        selectTab(viewModel?.currentTab ?: 0)
    }

    fun getPlayingTabTitle(): String? {
        val labels = intArrayOf(R.string.recommend_tab_recommend, R.string.recommend_tab_follow, R.string.recommend_tab_newest)
        val tab = viewModel?.currentTab ?: return null
        return if (tab in labels.indices && isAdded) getString(labels[tab]) else null
    }

    /** Whether the sheet is open; an opened list shows the shown tab's videos from the start. */
    fun setUserVisible2(visible: Boolean) {
        if (visible) {
            listView?.scrollToPosition(0)
        }
    }

    private inner class CoverAdapter : RecyclerView.Adapter<CoverHolder>() {
        override fun getItemCount(): Int = tabFeeds[shownTab]?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverHolder =
                CoverHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_play_list_cover, parent, false))

        override fun onBindViewHolder(holder: CoverHolder, position: Int) {
            val feed = tabFeeds[shownTab]?.get(position) ?: return
            holder.nickname.text = feed.videoInfo.getNickname()
            val cover = feed.videoInfo.getOssSnapshotUrl()
            if (!cover.isNullOrEmpty()) {
                Glide.with(holder.itemView.context).load(cover).into(holder.cover)
            }
            holder.itemView.setOnClickListener { viewModel?.selectTab(shownTab, holder.adapterPosition) }
        }
    }

    private class CoverHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_play_list_cover)
        val nickname: TextView = view.findViewById(R.id.tv_play_list_nickname)
    }
}
