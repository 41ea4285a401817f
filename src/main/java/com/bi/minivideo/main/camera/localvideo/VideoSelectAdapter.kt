/*
 * Binds each selected LocalInfo into a bottom-strip item. It loads a thumbnail through
 * IImageService, shows or hides a duration label, and routes item and delete taps to one
 * ISelectItemClickListener set by the host. Taps do nothing while clickListener is null. Positions
 * are read from the holder when the tap happens, so they stay correct after earlier items are
 * removed.
 */
package com.bi.minivideo.main.camera.localvideo

import android.widget.ImageView
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.ImageLoadOptions
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo
import com.bi.minivideo.utils.TimeFormatUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import tv.athena.core.axis.ServiceAxis

class VideoSelectAdapter(data: List<LocalInfo>) :
    BaseQuickAdapter<LocalInfo, BaseViewHolder>(R.layout.fragment_video_selected_bottom_item, data) {

    /**
     * Callback for the three tap kinds; pos is the holder's layout position at tap time.
     */
    interface ISelectItemClickListener {
        fun onVideoClick(pos: Int, item: LocalInfo)
        fun onImageClick(pos: Int, item: LocalInfo)
        fun onDeleteClick(pos: Int, item: LocalInfo)
    }

    var clickListener: ISelectItemClickListener? = null

    override fun convert(helper: BaseViewHolder?, item: LocalInfo?) {
        bindItem(helper, item)
    }

    /**
     * Returns at once for a null item; a null holder turns every later step into a no-op.
     */
    protected fun bindItem(holder: BaseViewHolder?, item: LocalInfo?) {
        if (null == item) return

        holder?.getView<ImageView?>(R.id.select_img)?.let {
            // 展示第一帧
            ServiceAxis.getService(IImageService::class.java)?.universalLoadUrl(item.path, it,
                R.drawable.input_multi_image_item_placeholder, false, false,
                ImageLoadOptions(false, DiskCacheStrategy.RESOURCE), false, -1)
        }

        // type 1 is an image, type 2 a video
        if (item.type == 1) {
            holder?.setVisible(R.id.video_time, false)
        } else {
            holder?.setVisible(R.id.video_time, true)
        }

        // Shown length is the clip end (or the full duration when unclipped) minus the clip start,
        // in ms, rounded to whole seconds. For example, clipStart 1500 and clipEnd 9800 give 8300
        // ms, which is 8.3 and rounds to 8.
        holder?.setText(R.id.video_time,
            TimeFormatUtils.formatDuration(Math.round(((item.clipInfo?.clipEnd
                ?: item.durationMs) - (item.clipInfo?.clipStart ?: 0L)).div(1000f))))

        holder?.itemView?.setOnClickListener {
            // 单独处理图片预览
            if (item.type == 2) {
                clickListener?.onVideoClick(holder.layoutPosition, item)
            } else {
                clickListener?.onImageClick(holder.layoutPosition, item)
            }
        }

        holder?.getView<ImageView?>(R.id.select_del)?.setOnClickListener {
            clickListener?.onDeleteClick(holder.layoutPosition, item)
        }
    }
}
