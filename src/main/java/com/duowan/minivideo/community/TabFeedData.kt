package com.duowan.minivideo.community

import com.duowan.minivideo.data.bean.RecommendFeed
import com.duowan.minivideo.data.bean.RecommendFeedsResult

/**
 * The feeds one tab of the home feed holds, in order, and whether the server said the list ends.
 */
class TabFeedData {
    private val feeds = ArrayList<RecommendFeed>()
    private var end = false

    fun feedList(): List<RecommendFeed> = feeds

    fun isEnd(): Boolean = end

    fun feedCount(): Int = feeds.size

    fun isEmpty(): Boolean = feeds.isEmpty()

    /** Replaces the feeds with the page; returns the new paging offset. */
    fun resetFeeds(data: RecommendFeedsResult): Int {
        feeds.clear()
        return appendFeeds(data, 0)
    }

    /** Adds a further page; returns the paging offset after it. */
    fun appendFeeds(data: RecommendFeedsResult, offset: Int): Int {
        data.feeds?.let { feeds.addAll(it) }
        end = data.isEnd ?: true
        return offset + data.getFeedSize()
    }

    /** The video is no longer shown. */
    fun onResourceChanged(resId: Long) {
        feeds.removeAll { it.getResId() == resId }
    }
}
