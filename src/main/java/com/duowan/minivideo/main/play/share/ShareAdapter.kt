/*
 * Fills each cell of a share-target grid from the share module's share_item layout, binding one
 * ShareItem's icon and name. A tap passes that item's platform to the listener given at
 * construction. Items are read by position and never changed here.
 */
package com.duowan.minivideo.main.play.share

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.duowan.minivideo.main.R
import com.duowan.share.view.ShareRecycleView

/** A grid of share targets (icon over name, the share module's `share_item`); a tap names its platform. */
class ShareAdapter(private val items: List<ShareRecycleView.ShareItem>, private val listener: PlatformSelectListener) :
    RecyclerView.Adapter<ShareAdapter.Holder>() {

    /**
     * Looks up its two views once per inflated cell, so each bind only sets them.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.item_image)
        val text: TextView = view.findViewById(R.id.item_text)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.share_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.image.setImageResource(item.drawable)
        holder.text.setText(item.text)
        holder.itemView.setOnClickListener { listener.onPlatformSelected(item.platform) }
    }

    override fun getItemCount(): Int = items.size
}
