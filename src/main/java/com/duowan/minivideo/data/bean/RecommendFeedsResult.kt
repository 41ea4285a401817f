/*
 * Holds one recommended-feeds response; its recommendResponse field is a JSON string, parsed into
 * a cached RecommendResponse. fitFeedsByResponse parses it and copies score, dispatch id, like
 * state, strategy, token and play source onto each feed's videoInfo. getDispatchId and
 * getRespVideos read only the cache, so they return empty values until fitFeedsByResponse or
 * getResponse has parsed it.
 */
package com.duowan.minivideo.data.bean

import android.support.annotation.Keep
import android.text.TextUtils

import com.duowan.utils.JsonUtils

@Keep
data class RecommendFeedsResult(val code: Int? = 0,
                                val message: String? = "",
                                val token: String? = "",
                                val strategy: String? = "",
                                val tonalityType: Int? = 0,
                                val isEnd: Boolean? = true,
                                val feeds: List<RecommendFeed>? = listOf(),
                                val recommendResponse: String? = "") {
    private var mResponse: RecommendResponse? = null

    fun getFeedSize(): Int {
        return feeds?.size ?: 0
    }

    /**
     * 用后台下发的数据填充每个 feed 的视频信息
     */
    fun fitFeedsByResponse(playFrom: Int) {
        if (!TextUtils.isEmpty(recommendResponse)) {
            // Re-parses on every call and replaces the cache; an empty string leaves any earlier
            // parsed response in place.
            mResponse = JsonUtils.fromJson<RecommendResponse>(recommendResponse, RecommendResponse::class.java)
        }
        if ((feeds?.size ?: 0) > 0) {
            for (feed in feeds!!) {
                if (mResponse != null) {
                    // Matches the feed to a response item by resource id; a feed with no match
                    // keeps its existing score.
                    val index = (mResponse!!.itemList ?: listOf()).indexOfFirst {
                        feed.getResId() == it.resourceId
                    }
                    if (index != -1) {
                        feed.videoInfo.score = mResponse!!.itemList[index].score
                    }
                    // Written only when a parsed response exists; otherwise the feed keeps its
                    // previous dispatch id.
                    feed.videoInfo.dispatchId = this.getDispatchId()
                }
                feed.videoInfo.isLiked = feed.isLikedVideo()
                feed.videoInfo.strategy = this.strategy
                feed.videoInfo.token = this.token
                feed.videoInfo.playFrom = playFrom
            }
        }
    }


    /**
     * 获取后台下发的数据
     */
    fun getResponse(): RecommendResponse? {
        // Parses at most once; later calls return the cached object.
        if (mResponse == null && !recommendResponse.isNullOrEmpty()) {
            mResponse = JsonUtils.fromJson<RecommendResponse>(recommendResponse, RecommendResponse::class.java)
        }
        return mResponse
    }

    /**
     * 获取dispatch id
     */
    fun getDispatchId(): String {
        return if (mResponse != null) mResponse!!.dispatchId else ""
    }

    /**
     * 获取服务端返回的视频信息
     */
    fun getRespVideos(): List<RecommendResponse.RecommendResponseVideo> {
        return if (mResponse != null) (mResponse!!.itemList ?: listOf()) else listOf()
    }

}
