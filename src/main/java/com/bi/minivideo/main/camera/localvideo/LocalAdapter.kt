/*
 * Shows local media as a grid of thumbnails and lets the user pick items up to a limit.
 * LocalAdapter keeps its own list of LocalMediaInfo, filled by replaceData or appendData, and
 * binds each row from it. Selection itself lives outside: every bind asks OnItemListener whether a
 * path is selected and at what index, and clicks are passed back to it. The limit is checked
 * through selectedCount, which reads MultiClipViewModel counts and lists, so those list values
 * must be set before rows bind.
 */
package com.bi.minivideo.main.camera.localvideo

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageLoadOptions
import com.bi.baseui.basecomponent.BaseComponent
import com.bi.minivideo.camera.LocalMediaInfo
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel
import com.bi.minivideo.utils.TimeFormatUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.yy.mobile.util.BasicFileUtils
import com.yy.mobile.util.FileUtil
import com.yy.mobile.util.StringUtils
import com.yy.mobile.util.log.MLog

import tv.athena.core.axis.ServiceAxis

/**
 * mode decides how selectedCount counts, with 1 meaning photos. maxCount is the count at which
 * unselected tiles are dimmed and their mark hidden.
 */
class LocalAdapter(
        private val fragment: BaseComponent,
        private val model: MultiClipViewModel,
        private val maxCount: Int,
        private val mode: Int,
        val itemListener: OnItemListener) : RecyclerView.Adapter<GridViewHolder>() {

    private val items: MutableList<LocalMediaInfo> = ArrayList()

    private val inflater: LayoutInflater
    private val typeface: Typeface

    init {
        this.inflater = LayoutInflater.from(fragment.context)
        // Created once and reused for every selection index label.
        this.typeface = Typeface.create("roboto", Typeface.NORMAL)
    }

    /**
     * The whole data set is reported as changed, including when the new list is empty.
     */
    fun replaceData(newDatas: List<LocalMediaInfo>) {
        items.clear()
        items.addAll(newDatas)
        notifyDataSetChanged()
    }

    /**
     * New rows go at the end. With 10 rows held and 4 added, itemCount becomes 14 and positions 10
     * to 13 are announced as inserted.
     */
    fun appendData(newDatas: List<LocalMediaInfo>) {
        items.addAll(newDatas)
        val dataCount = itemCount
        if (dataCount > 0) {
            notifyItemRangeInserted(dataCount - newDatas.size, newDatas.size)
        }
    }

    /**
     * Returns the adapter's own list object, not a copy.
     */
    fun getItems(): List<LocalMediaInfo> {
        return items
    }

    /**
     * Click listeners capture their position at bind time. The full refresh after the removal
     * rebinds every row, so rows below the removed one get their shifted positions.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        val view = inflater.inflate(R.layout.fragment_video_grid_item, parent, false)
        return GridViewHolder(view)
    }

    /**
     * A non-empty payload refreshes only the selection mark, index, dimming and click listener.
     * The thumbnail and duration are left as they were.
     */
    override fun onBindViewHolder(holder: GridViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val localMediaInfo = items[position]
            val select = itemListener.isSelected(localMediaInfo.path)
            if (select) {
                holder.selectMark.visibility = View.VISIBLE
                holder.selectMark.setImageResource(R.drawable.bg_item_video_select)
                holder.thumbnail.colorFilter = null
                val selectIndex = itemListener.getSelectedIndex(localMediaInfo.path)
                // An index of 0 leaves the index label as it was.
                if (selectIndex != 0) {
                    holder.selectIndex.typeface = typeface
                    holder.selectIndex.visibility = View.VISIBLE
                    holder.selectIndex.text = selectIndex.toString()
                }
            } else {
                holder.selectIndex.visibility = View.GONE
                holder.selectMark.setImageResource(R.drawable.bg_item_video_unselect)
                // Once the limit is reached, unselected tiles are dimmed and cannot show a mark.
                // Below it they look normal.
                if (selectedCount >= maxCount) {
                    holder.thumbnail.setColorFilter(fragment.resources.getColor(R.color.video_selected_mask_color))
                    holder.selectMark.visibility = View.INVISIBLE
                } else {
                    holder.thumbnail.colorFilter = null
                    holder.selectMark.visibility = View.VISIBLE
                }
            }

            // The listener keeps the select state read during this bind. After a selection
            // changes, the row must be rebound for a click to toggle the right way.
            holder.thumbnail.setOnClickListener { onThumbnailClick(localMediaInfo, select, position) }
        }
    }

    /**
     * Full bind. The image source is tried in order: the thumb file if it exists, then the media
     * file itself, then the default placeholder.
     */
    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val localMediaInfo = items[position]
        if (localMediaInfo != null) {
            if (!StringUtils.isEmpty(localMediaInfo.thumb) && FileUtil.isFileExist(localMediaInfo.thumb)) {
                ServiceAxis.getService(IImageService::class.java)?.let {
                    it.universalLoadUrl(localMediaInfo.thumb, holder.thumbnail, R.drawable.bg_default_video, false, false, ImageLoadOptions(false,DiskCacheStrategy.RESOURCE), false, -1)
                }
            } else if (!StringUtils.isEmpty(localMediaInfo.path) && FileUtil.isFileExist(localMediaInfo.path)) {
                ServiceAxis.getService(IImageService::class.java)?.let {
                    it.universalLoadUrl(localMediaInfo.path, holder.thumbnail, R.drawable.bg_default_video, false, false, ImageLoadOptions(false,DiskCacheStrategy.RESOURCE), false, -1)
                }
            } else {
                holder.thumbnail.setImageResource(R.drawable.bg_default_video)
            }
            val select = itemListener.isSelected(localMediaInfo.path)
            if (select) {
                holder.selectMark.visibility = View.VISIBLE
                holder.selectMark.setImageResource(R.drawable.bg_item_video_select)
                holder.thumbnail.colorFilter = null
                val selectIndex = itemListener.getSelectedIndex(localMediaInfo.path)
                if (selectIndex != 0) {
                    holder.selectIndex.typeface = typeface
                    holder.selectIndex.visibility = View.VISIBLE
                    holder.selectIndex.text = selectIndex.toString()
                }
            } else {
                holder.selectIndex.visibility = View.GONE
                holder.selectMark.setImageResource(R.drawable.bg_item_video_unselect)
                if (selectedCount >= maxCount) {
                    holder.thumbnail.setColorFilter(fragment.resources.getColor(R.color.video_selected_mask_color))
                    holder.selectMark.visibility = View.INVISIBLE
                } else {
                    holder.thumbnail.colorFilter = null
                    holder.selectMark.visibility = View.VISIBLE
                }
            }

            // time is divided by 1000 and rounded to the nearest whole number. For example, 61500
            // becomes 62 before formatting.
            holder.duration.text = TimeFormatUtils.formatDuration(Math.round(localMediaInfo.time / 1000.0f))
            holder.duration.visibility = if (itemListener.showTime()) View.VISIBLE else View.INVISIBLE

            holder.thumbnail.setOnClickListener { onThumbnailClick(localMediaInfo, select, position) }
        }
    }

    /**
     * A click on an existing file toggles selection through the listener. A missing file triggers
     * a toast and the row is dropped.
     */
    private fun onThumbnailClick(localMediaInfo: LocalMediaInfo, select: Boolean, position: Int) {
        MLog.info("PhotoLocalFragment", " OnClick path=" + localMediaInfo.path)
        if (BasicFileUtils.isFileExisted(localMediaInfo.path)) {
            if (select) {
                itemListener.unSelect(localMediaInfo.path, position, null)
            } else {
                itemListener.select(localMediaInfo.path, localMediaInfo.time, position)
            }
        } else {
            // A selected item whose file is gone is unselected, which already removes its
            // row; otherwise the row is removed here.
            if (select) {
                itemListener.unSelect(localMediaInfo.path, position, null)
            }
            itemListener.toastFileNoExist()
            // The identity check removes the row only if this item still sits at the captured
            // position. It stops a second removal, or removal of a different item, when unSelect
            // or another change has already shifted the list.
            if (items.getOrNull(position) === localMediaInfo) {
                removeItem(position)
            }
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    // Number of items already chosen, counted according to the gallery mode
    private val selectedCount: Int
        get() {
            // Mode 1 counts photos and any other mode counts videos. Before the model is ready,
            // both lists are added to the local count. Each list value must be non-null, or the !!
            // throws.
            if (mode == 1) {
                if (model.ready) {
                    // For example, with countPhotos() 3 and two entries in imageList, the count is
                    // 5. With maxCount 5, every unselected tile is then dimmed.
                    return model.countPhotos() + model.imageList.value!!.size
                } else {
                    return model.localCount + model.imageList.value!!.size + model.videoList.value!!.size
                }
            } else {
                if (model.ready) {
                    return model.countVideos() + model.videoList.value!!.size
                } else {
                    return model.localCount + model.imageList.value!!.size + model.videoList.value!!.size
                }
            }
        }

    /**
     * Ids follow position, so an item's id changes when a row above it is removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    companion object

    /**
     * Callbacks the adapter relies on for selection state and user actions. isSelected and
     * getSelectedIndex are queried on every bind. unSelect is always called from here with a null
     * iterator.
     */
    interface OnItemListener {
        fun unSelect(path: String, position: Int, iterator: Iterator<LocalMediaInfo>?)

        fun select(path: String, time: Long, position: Int)

        fun isSelected(path: String): Boolean

        fun getSelectedIndex(path: String): Int

        fun showTime(): Boolean

        fun toastFileNoExist()

    }
}
