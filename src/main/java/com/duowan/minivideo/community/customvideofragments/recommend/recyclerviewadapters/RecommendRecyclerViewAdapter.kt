/*
 * Adapts recommend items to the generic vertical pager adapter: the video address comes from
 * resUrl and the cover image from snapshotUrl, and either may be null, as the base signature
 * allows.
 */
package com.duowan.minivideo.community.customvideofragments.recommend.recyclerviewadapters

import android.content.Context

import com.duowan.minivideo.community.basevideofragments.recyclerviewadapters.BaseVerticalPagerVideoRecyclerViewAdapter
import com.duowan.minivideo.data.bean.community.recommend.VideoInfoItem

class RecommendRecyclerViewAdapter(context: Context) : BaseVerticalPagerVideoRecyclerViewAdapter<VideoInfoItem>(context) {

    override fun extractVideoUrl(videoInfoItemType: VideoInfoItem): String? {
        return videoInfoItemType.resUrl
    }

    override fun extractCoverUrl(videoInfoItemType: VideoInfoItem): String? {
        return videoInfoItemType.snapshotUrl
    }
}
