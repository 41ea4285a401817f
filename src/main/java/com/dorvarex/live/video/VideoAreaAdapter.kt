/*
 * Adapts a list of strings to video-area rows, inflating one item layout per row and giving each
 * holder a reference back to the adapter.
 */
package com.dorvarex.live.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorvarex.callme.framework.widget.adapters.BaseRecycleAdapter
import com.dorvarex.callme.framework.widget.adapters.PositionViewHolder
import com.dorvarex.live.R

class VideoAreaAdapter : BaseRecycleAdapter<String>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PositionViewHolder {
        // The holder gets the adapter itself so that it can read data by position.
        return VideoAreaViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_video_area_item, parent, false),
            this
        )
    }

    private class VideoAreaViewHolder(itemView: View, private val mAdapter: VideoAreaAdapter) : PositionViewHolder(itemView) {

        override fun bind(position: Int) {
            // Looks up the row's string in the adapter's data by position; the position must lie
            // within that list.
            val item = mAdapter.data[position]
        }
    }

}
