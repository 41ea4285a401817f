/*
 * Holds the views of one grid cell and, once when it is built, makes the thumbnail a square sized
 * so that four cells fit across the screen width.
 */
package com.bi.minivideo.main.camera.localvideo

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.basesdk.util.ScreenUtils
import com.bi.minivideo.main.R
import com.yy.mobile.util.log.MLog

class GridViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

    val thumbnail: ImageView = itemView.findViewById(R.id.video_thumbnail)
    val duration: TextView = itemView.findViewById(R.id.video_time)
    val selectMark: ImageView = itemView.findViewById(R.id.video_local_select)
    val selectIndex: TextView = itemView.findViewById(R.id.video_select_index)

    init {
        adjustThumbnailSize()
    }

    private fun adjustThumbnailSize() {
        // Four items per row with three gaps between them
        val screenWidth = ScreenUtils.getInstance().getScreenWidth()
        // Takes three times getDensity() off the screen width for the gaps, then divides by four
        // and truncates; for example, a width of 1080 and a density of 3 give (1080 - 9) / 4 =
        // 267.75, so each side is 267.
        val itemWidth = ((screenWidth - ScreenUtils.getInstance().getDensity() * 3)/4).toInt()
        // Changes the height and width to the specified *pixels*
        MLog.debug("LocalAdapter", "adjustAlignScreenWidth，w = $itemWidth")
        // If the thumbnail has no layout params yet, new ones are created. Either way the same
        // size is then written to both sides.
        val params = thumbnail.layoutParams ?: ViewGroup.LayoutParams(itemWidth, itemWidth)
        params.height = itemWidth
        params.width = params.height
        thumbnail.layoutParams = params
    }
}
