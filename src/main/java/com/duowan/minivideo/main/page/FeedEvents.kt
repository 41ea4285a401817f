package com.duowan.minivideo.main.page

import com.duowan.minivideo.data.bean.RecommendFeedsResult

/** A page of feeds for tab index, loaded while currentTab was shown. */
data class FeedLoadEvent(val index: Int, val currentTab: Int, val result: RecommendFeedsResult, val isReload: Boolean) {
    fun isSuccess(): Boolean = (result.code ?: 0) == 0

    /** The list sheet's name for isReload. */
    val isRefresh: Boolean get() = isReload
}

/** The feed of tab is to show position (video resId); collapse folds the list sheet. */
data class FeedPageEvent(val tab: Int, val position: Int, val resId: Long, val collapse: Boolean = false) {
    fun shouldCollapse(): Boolean = collapse

    /** The list sheet's names: the tab, and whether a tap in the sheet (which folds it) asked for it. */
    val index: Int get() = tab
    val isFromUser: Boolean get() = collapse
}

/** A tab's request started or (finished) ended. */
data class LoadState(val index: Int, val isReload: Boolean, val finished: Boolean) {
    /** A reload of the tab started. */
    val isLoading: Boolean get() = isReload && !finished
    /** The tab's request ended: the list sheet tells when the tab has nothing. */
    val isRefreshing: Boolean get() = finished
}

/** A tab's page state: 0 loading, 1 loaded, 2 empty, 3 failed. */
data class FeedPageState(val tab: Int, val state: Int, val isReload: Boolean = false) {
    val isLoading: Boolean get() = state == 0

    /** The list sheet's names: the tab, and the state its list ends with. */
    val index: Int get() = tab
    fun emptyReason(): Int = state
}
