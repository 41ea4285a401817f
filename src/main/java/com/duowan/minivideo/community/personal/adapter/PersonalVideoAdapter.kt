package com.duowan.minivideo.community.personal.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.minivideo.data.bean.RecommendFeed
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.main.R
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager

/**
 * The cells of a profile's video grid (type 0: the videos the user liked, else the user's own),
 * each showing its video's cover. The signed-in user's own videos are the user's shared feed list
 * (resetForUser), which the player and a new upload also change; refreshData reads it again.
 */
class PersonalVideoAdapter(private val activity: FragmentActivity, private var uid: Long,
                           private val isSelf: Boolean, private val type: Int) :
        RecyclerView.Adapter<PersonalVideoAdapter.CoverHolder>() {

    private val videos = ArrayList<VideoInfoResp>()
    private var shared: FeedsDataManager<RecommendFeed>? = null

    class CoverHolder(val cover: ImageView) : RecyclerView.ViewHolder(cover)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoverHolder {
        return CoverHolder(LayoutInflater.from(activity).inflate(R.layout.personal_video_item, parent, false) as ImageView)
    }

    override fun onBindViewHolder(holder: CoverHolder, position: Int) {
        ImageLoader2.loadImage(videos[position].snapshotUrl, holder.cover, R.drawable.personal_video_cover)
    }

    override fun getItemCount(): Int = videos.size

    /** Empties the list and from now on keeps the user's videos in the user's shared feed list. */
    fun resetForUser(uid: Long) {
        this.uid = uid
        shared = FeedsDataManager.getInstance(uid).apply { reset() }
        videos.clear()
    }

    fun addData(data: List<VideoInfoResp>) {
        val list = shared
        if (list == null) {
            videos.addAll(data)
        } else {
            list.addAll(data.map { RecommendFeed().apply { videoInfo = it } })
            refreshData()
        }
    }

    fun refreshData() {
        shared?.let { list ->
            videos.clear()
            list.feedList.mapNotNullTo(videos) { it.videoInfo }
        }
    }

    /** A video just liked goes first, once. */
    fun addVideo(video: VideoInfoResp?) {
        if (video != null && videos.none { it.resid == video.resid }) {
            videos.add(0, video)
        }
    }

    fun removeVideo(resId: Long) {
        shared?.let { list -> list.feedList.filter { it.videoInfo?.resid == resId }.forEach { list.remove(it) } }
        videos.removeAll { it.resid == resId }
    }

    fun clear() {
        videos.clear()
    }

    /** The covers are still images, so nothing starts or stops as cells scroll in and out. */
    fun onVisibleRangeChanged(first: Int, last: Int) {
    }
}
