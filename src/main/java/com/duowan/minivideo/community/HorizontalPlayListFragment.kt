package com.duowan.minivideo.community

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.duowan.minivideo.community.horizontyalscrolllistfragment.HorizontalScrollListFragment
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.page.FeedPageCallback
import com.duowan.minivideo.main.page.RecommendFeedViewModel
import com.duowan.minivideo.main.page.widget.RecommendTab

/**
 * The feed page's video list sheet: the tabs (recommended, following, newest) over the shown tab's
 * page of video covers ([HorizontalScrollListFragment], one per tab). A tap on a cover makes the
 * page play that video of that tab; the lists come from the page's [RecommendFeedViewModel].
 */
class HorizontalPlayListFragment : Fragment(), FeedPageCallback {
    companion object {
        private const val TAB_COUNT = 3

        fun newInstance(viewModel: RecommendFeedViewModel): HorizontalPlayListFragment {
            val fragment = HorizontalPlayListFragment()
            fragment.viewModel = viewModel
            return fragment
        }
    }

    private var viewModel: RecommendFeedViewModel? = null
    private var shownTab = 0
    private var behaviorView: View? = null
    private var tabView: RecommendTab? = null
    private val pages = arrayOfNulls<HorizontalScrollListFragment>(TAB_COUNT)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_horizontal_play_list, container, false)
        tabView = view.findViewById(R.id.play_list_tab)
        tabView?.setListener { selectTab(it) }
        val transaction = childFragmentManager.beginTransaction()
        for (tab in 0 until TAB_COUNT) {
            var page = childFragmentManager.findFragmentByTag("tab$tab") as? HorizontalScrollListFragment
            if (page == null) {
                page = HorizontalScrollListFragment.newInstance(tab, this, viewModel, behaviorView)
                transaction.add(R.id.play_list_pages, page, "tab$tab")
            }
            pages[tab] = page
        }
        showPage(transaction)
        tabView?.selectTab(shownTab)
        return view
    }

    private fun showPage(transaction: android.support.v4.app.FragmentTransaction) {
        pages.forEachIndexed { tab, page ->
            if (page != null) {
                if (tab == shownTab) transaction.show(page) else transaction.hide(page)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    /** The sheet the list lies on. */
    fun setBehaviorView(view: View) {
        behaviorView = view
        // A page not added yet only keeps the sheet, and applies it when its view is made.
        pages.forEach { if (it != null && (it.view != null || !it.isAdded)) it.bindBehaviorView(view) }
    }

    /** Reloads (or loads more of) the tab. */
    fun refreshData(isReload: Boolean, tab: Int) {
        viewModel?.loadData(isReload, tab, 0)
    }

    /** Shows the tab's videos, loading them when the tab has none yet. */
    fun selectTab(tab: Int) {
        shownTab = tab
        tabView?.selectTab(tab)
        if (isAdded) {
            showPage(childFragmentManager.beginTransaction())
        }
        pages.forEach { it?.onPageSelected(tab) }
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

    /** Whether the sheet is open; an opened list shows the played video's cover. */
    fun setUserVisible(visible: Boolean) {
        pages.forEach { it?.setUserVisible(visible) }
        if (visible) {
            pages[shownTab]?.takeIf { it.view != null }?.scrollToClickedItem()
        }
    }

    /** A video of tab was picked in its list: the sheet stays on that tab. */
    override fun onItemSelected(tab: Int) {
        shownTab = tab
    }
}
