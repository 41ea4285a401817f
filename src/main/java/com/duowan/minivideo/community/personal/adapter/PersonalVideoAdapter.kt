package com.duowan.minivideo.community.personal.adapter

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.minivideo.data.bean.RecommendFeed
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.play.VideoPlayActivity
import com.duowan.minivideo.navigation.Navigator
import com.duowan.minivideo.widget.xrecyclerview.FeedsDataManager

/**
 * The cells of a profile's video grid (type 0: the videos the user liked, else the user's own),
 * each showing its video's cover. The signed-in user's own videos are the user's shared feed list
 * (resetForUser), which the player and a new upload also change; refreshData reads it again.
 * A tapped cover opens the player on the tab's list.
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
        holder.cover.setOnClickListener { play(position) }
    }

    /**
     * Plays the video at position in the player, which pages through the tab's list: the user's
     * videos (source 8 for one's own, 10 for another user's) from the user's feed list, the liked
     * ones (source 16) from the user's liked list. A list this adapter does not share yet gets
     * the tab's videos first.
     */
    private fun play(position: Int) {
        val list = if (type == 0) FeedsDataManager.createUserLikedSource(uid) else FeedsDataManager.createUserSource(uid)
        if (list !== shared) {
            list.feedList = videos.mapTo(ArrayList()) { RecommendFeed().apply { videoInfo = it } }
        }
        val intent = Intent(activity, VideoPlayActivity::class.java)
                .putExtra("EXTRA_FROM", if (type == 0) 16 else if (isSelf) 8 else 10)
                .putExtra("EXTRA_USER_ID", uid)
                .putExtra("EXTRA_CURRENT_VIDEO", videos[position])
                .putExtra("VIDEO_POSITION", position)
        Navigator.navigate(activity, intent, null)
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
