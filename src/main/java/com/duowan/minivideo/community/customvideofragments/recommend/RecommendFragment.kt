/*
 * Builds the recommended-video screen by plugging the recommend types into the generic vertical
 * pager fragment. It supplies an adapter that reads video and cover URLs from VideoInfoItem, and
 * it reports RecommendViewModel through viewModelClass as the ViewModel that loads
 * RecommendVideoInfo pages.
 */
package com.duowan.minivideo.community.customvideofragments.recommend

import android.content.Context

import com.duowan.minivideo.community.basevideofragments.BaseVerticalPagerVideoFragment
import com.duowan.minivideo.community.customvideofragments.recommend.recyclerviewadapters.RecommendRecyclerViewAdapter
import com.duowan.minivideo.community.customvideofragments.recommend.viewmodels.RecommendViewModel
import com.duowan.minivideo.data.bean.community.recommend.RecommendVideoInfo
import com.duowan.minivideo.data.bean.community.recommend.VideoInfoItem

/**
 * 推荐Fragment
 */
class RecommendFragment : BaseVerticalPagerVideoFragment<VideoInfoItem
        , RecommendVideoInfo
        , RecommendViewModel.PageData
        , RecommendViewModel> () {

    override fun newAdapter(context: Context): RecommendRecyclerViewAdapter {
        return RecommendRecyclerViewAdapter(context)
    }

    override val viewModelClass: Class<RecommendViewModel>
        get() = RecommendViewModel::class.java
}
