package com.duowan.minivideo.main.page

import com.duowan.minivideo.data.bean.RecommendFeedsResult

/** A page of feeds for tab index, loaded while currentTab was shown. */
data class FeedLoadEvent(val index: Int, val currentTab: Int, val result: RecommendFeedsResult, val isReload: Boolean) {
    fun isSuccess(): Boolean = (result.code ?: 0) == 0
}

/** The feed of tab is to show position (video resId); collapse folds the list sheet. */
data class FeedPageEvent(val tab: Int, val position: Int, val resId: Long, val collapse: Boolean = false) {
    fun shouldCollapse(): Boolean = collapse
}

/** A tab's request started or (finished) ended. */
data class LoadState(val index: Int, val isReload: Boolean, val finished: Boolean)

/** A tab's page state: 0 loading, 1 loaded, 2 empty, 3 failed. */
data class FeedPageState(val tab: Int, val state: Int, val isReload: Boolean = false) {
    fun isLoading(): Boolean = state == 0
}
