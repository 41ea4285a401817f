package com.duowan.minivideo.main.camera.localvideo

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.duowan.basesdk.image.ImageLoader2
import com.duowan.minivideo.camera.LocalMediaInfo
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import java.io.File
import java.util.Locale

/**
 * The grid of the phone's photos or videos: a tap picks or unpicks one through the listener, which
 * keeps the picks. With the most picks made, the other cells dim.
 */
open class LocalAdapter(
        private val fragment: Fragment,
        private val model: MultiClipViewModel,
        private val listener: SelectionListener) : RecyclerView.Adapter<LocalAdapter.Holder>() {

    private val items = ArrayList<LocalMediaInfo>()

    /** Whether a cell shows the video's length. */
    protected open val showTime = false

    fun setDatas(list: List<LocalMediaInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.fragment_video_grid_item, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = items[position]
        ImageLoader2.loadImage(info.thumb ?: info.path, holder.thumbnail, R.drawable.bg_default_video)
        val selected = listener.isPhotoSelected(info.path)
        val full = model.size() + model.getPhotoInfoList().value!!.size + model.getLocalInfoList().value!!.size >= MAX_COUNT
        holder.selectMark.setImageResource(if (selected) R.drawable.bg_item_video_select else R.drawable.bg_item_video_unselect)
        holder.selectMark.visibility = if (selected || !full) View.VISIBLE else View.INVISIBLE
        if (selected || !full) {
            holder.thumbnail.colorFilter = null
        } else {
            holder.thumbnail.setColorFilter(fragment.resources.getColor(R.color.video_selected_mask_color))
        }
        holder.duration.visibility = if (showTime) View.VISIBLE else View.INVISIBLE
        holder.duration.text = String.format(Locale.ENGLISH, "%d:%02d", info.time / 60000, info.time / 1000 % 60)
        holder.thumbnail.setOnClickListener {
            if (!File(info.path).exists()) {
                listener.showNoPhotoToast()
            } else if (listener.isPhotoSelected(info.path)) {
                listener.onPhotoUnselected(info.path, holder.adapterPosition)
            } else {
                listener.onPhotoSelected(info.path, info.time, holder.adapterPosition)
            }
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.video_thumbnail)
        val duration: TextView = itemView.findViewById(R.id.video_time)
        val selectMark: ImageView = itemView.findViewById(R.id.video_local_select)
    }

    /** The picks, by file path; time is the video's length in ms (0 for a photo). */
    interface SelectionListener {
        fun onPhotoSelected(path: String, time: Long, position: Int)

        fun onPhotoUnselected(path: String, position: Int)

        fun isPhotoSelected(path: String): Boolean

        fun showNoPhotoToast()

        fun canLoadMore(): Boolean
    }

    companion object {
        const val MAX_COUNT = 10
    }
}
