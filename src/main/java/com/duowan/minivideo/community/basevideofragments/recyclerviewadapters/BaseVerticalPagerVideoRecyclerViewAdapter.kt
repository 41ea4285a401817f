package com.duowan.minivideo.community.basevideofragments.recyclerviewadapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.duowan.minivideo.main.R

/**
 * The pages of a vertical video pager, one full-screen page per video: its cover until the video
 * plays in the page's container. A subclass tells where an item's video and cover are.
 */
abstract class BaseVerticalPagerVideoRecyclerViewAdapter<VideoInfoItemType : Any>(protected val context: Context)
    : RecyclerView.Adapter<BaseVerticalPagerVideoRecyclerViewAdapter.PageHolder>() {

    private val items = mutableListOf<VideoInfoItemType>()

    abstract fun extractVideoUrl(videoInfoItemType: VideoInfoItemType): String?

    abstract fun extractCoverUrl(videoInfoItemType: VideoInfoItemType): String?

    /** A first page replaces what is shown, a later one is added at the end. */
    fun setData(list: List<VideoInfoItemType>, first: Boolean) {
        if (first) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        } else {
            val start = items.size
            items.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }
    }

    fun getItem(position: Int): VideoInfoItemType? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(LayoutInflater.from(context).inflate(R.layout.item_vertical_pager_video, parent, false))

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.cover.visibility = View.VISIBLE
        val cover = extractCoverUrl(items[position])
        if (cover.isNullOrEmpty()) {
            Glide.with(context).clear(holder.cover)
            holder.cover.setImageDrawable(null)
        } else {
            Glide.with(context).load(cover).into(holder.cover)
        }
    }

    class PageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val videoContainer: FrameLayout = view.findViewById(R.id.vertical_pager_video_container)
        val cover: ImageView = view.findViewById(R.id.vertical_pager_video_cover)
    }
}
