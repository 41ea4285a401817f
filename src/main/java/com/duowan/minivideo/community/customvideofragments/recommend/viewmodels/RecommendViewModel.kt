/*
 * Binds the generic pager ViewModel to the recommend repository. Each request sends pageJson to
 * getVideoRecommendList, and the code and item list are read from the response's data field.
 * PageData carries the list and flags into the LiveData. A missing response or missing data counts
 * as an error, which the base class checks before the other hooks use data!!.
 */
package com.duowan.minivideo.community.customvideofragments.recommend.viewmodels

import com.duowan.minivideo.community.basevideofragments.pages.BaseVideoPageResult
import com.duowan.minivideo.community.basevideofragments.viewmodels.BaseVerticalPagerVideoViewModel
import com.duowan.minivideo.data.bean.community.recommend.RecommendVideoInfo
import com.duowan.minivideo.data.bean.community.recommend.VideoInfoItem
import com.duowan.minivideo.data.http.repository.CommunityRecommendRepository

import io.reactivex.Observable

class RecommendViewModel : BaseVerticalPagerVideoViewModel<RecommendVideoInfo
        , VideoInfoItem
        , RecommendViewModel.PageData>() {

    /**
     * 自定义数据页
     */
    class PageData(list: List<VideoInfoItem>? = null, isLoaded: Boolean = false, hasMore: Boolean = false, first: Boolean = false)
        : BaseVideoPageResult<VideoInfoItem>(list, isLoaded, hasMore, first) {

        /**
         * Placeholder constructor: list defaults to null and hasMore and first are false, so
         * createPlaceholderPage(false) yields an empty, not-loaded page.
         */
        constructor(isLoaded: Boolean) : this(isLoaded = isLoaded, hasMore = false, first = false)
    }

    override fun createRequest(): Observable<RecommendVideoInfo> {
        return CommunityRecommendRepository.getVideoRecommendList(pageJson)
    }

    override fun isErrorResponse(recommendVideoInfo: RecommendVideoInfo?): Boolean {
        return recommendVideoInfo == null || recommendVideoInfo.data == null
    }

    override fun getResponseCode(recommendVideoInfo: RecommendVideoInfo): Int {
        // Relies on isErrorResponse having returned false for this response, which requestPage
        // checks first, so data is non-null here.
        return recommendVideoInfo.data!!.code
    }

    override fun getResponseItems(recommendVideoInfo: RecommendVideoInfo): List<VideoInfoItem>? {
        return recommendVideoInfo.data!!.videoInfoList
    }

    override fun createPlaceholderPage(loadResult: Boolean): PageData {
        return PageData(loadResult)
    }

    override fun createPageData(videoInfoList: List<VideoInfoItem>?, loadResult: Boolean, hasMore: Boolean, first: Boolean): PageData {
        return PageData(videoInfoList, loadResult, hasMore, first)
    }
}
