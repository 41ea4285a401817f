/*
 * Keeps the covers in dataList and, while covers are listed and the tab is loading or failed, one
 * footer cell after them. clickPosition marks the played cover at full opacity and dims the rest;
 * loadState decides whether the footer shows and what it says. Taps reach the listener: a cover's
 * tap as onItemClick, a failed footer's tap as loadMore. setDatas replaces the covers, addDatas
 * appends a page and clearData empties them along with the mark.
 */
package com.duowan.minivideo.community.horizontyalscrolllistfragment

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.duowan.minivideo.data.bean.VideoInfoResp
import com.duowan.minivideo.main.R

/**
 * The covers of one tab of the video list sheet, the played one marked, with a closing cell that
 * tells the tab's load state (loading, failed: a tap asks again).
 */
class HorizontalScrollAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickListener {
        /**
         * Gets the tapped cover's adapter position, after clickPosition already marks it.
         */
        fun onItemClick(position: Int)

        /**
         * Called only from the footer while it shows the failure text.
         */
        fun loadMore()
    }

    val dataList = mutableListOf<VideoInfoResp>()
    private var listener: ItemClickListener? = null

    /** The cover of the video the page plays, -1 for none. */
    var clickPosition = -1
        set(value) {
            // Rebinds just the old and the new cover so their opacity changes; out-of-range values
            // such as -1 are skipped, so a move from 2 to 5 rebinds cells 2 and 5.
            val old = field
            field = value
            if (old in dataList.indices) notifyItemChanged(old)
            if (value in dataList.indices) notifyItemChanged(value)
        }

    /** A FeedPageState state (1 loaded, 2 empty, 3 failed), or -1 while loading. */
    private var loadState = STATE_LOADED

    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun getItem(position: Int): VideoInfoResp? = dataList.getOrNull(position)

    fun setDatas(list: List<VideoInfoResp>) {
        dataList.clear()
        dataList.addAll(list)
        notifyDataSetChanged()
    }

    fun addDatas(list: List<VideoInfoResp>) {
        val start = dataList.size
        dataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun clearData() {
        dataList.clear()
        // The list is already empty here, so the setter notifies nothing and the full change below
        // redraws.
        clickPosition = -1
        notifyDataSetChanged()
    }

    /** The video resId changed on the server: its cover is drawn again. */
    fun updateResource(resId: Long) {
        // Only the first cover with that resId is redrawn.
        val index = dataList.indexOfFirst { it.resid == resId }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    fun showLoading() {
        setLoadState(STATE_LOADING)
    }

    fun setLoadState(state: Int) {
        loadState = state
        // A full change, because the footer may appear or vanish with the new state.
        notifyDataSetChanged()
    }

    /**
     * Loaded or empty states, or no covers at all, show no footer.
     */
    private fun hasFooter() = dataList.isNotEmpty() && (loadState == STATE_LOADING || loadState == STATE_FAILED)

    override fun getItemCount(): Int = dataList.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < dataList.size) TYPE_COVER else TYPE_FOOTER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_COVER) {
            CoverHolder(inflater.inflate(R.layout.item_play_list_cover, parent, false))
        } else {
            FooterHolder(inflater.inflate(R.layout.item_horizontal_scroll_footer, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CoverHolder) {
            val video = dataList[position]
            holder.nickname.text = video.getNickname()
            // The played cover is drawn at full opacity, every other at 0.6.
            holder.itemView.alpha = if (position == clickPosition) 1f else 0.6f
            val cover = video.getBottomSnapshotUrl()
            if (!cover.isNullOrEmpty() && context != null) {
                Glide.with(context).load(cover).into(holder.cover)
            } else if (context != null) {
                // No cover url: Glide gets a null model, so a recycled cell does not keep the
                // earlier cover's request.
                Glide.with(context).load(null as String?).into(holder.cover)
            } else {
                holder.cover.setImageDrawable(null)
            }
            holder.itemView.setOnClickListener {
                // The position is read at tap time, since inserts can shift cells after binding;
                // NO_POSITION (-1) fails the range check.
                val clicked = holder.adapterPosition
                if (clicked in dataList.indices) {
                    clickPosition = clicked
                    listener?.onItemClick(clicked)
                }
            }
        } else if (holder is FooterHolder) {
            val failed = loadState == STATE_FAILED
            holder.text.setText(if (failed) R.string.horizontal_list_load_failed else R.string.loading)
            // The state is checked at tap time, so tapping the footer while it loads does nothing.
            holder.itemView.setOnClickListener { if (loadState == STATE_FAILED) listener?.loadMore() }
        }
    }

    private class CoverHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_play_list_cover)
        val nickname: TextView = view.findViewById(R.id.tv_play_list_nickname)
    }

    private class FooterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.tv_horizontal_list_footer)
    }

    companion object {
        const val STATE_LOADING = -1
        const val STATE_LOADED = 1
        const val STATE_FAILED = 3
        private const val TYPE_COVER = 0
        private const val TYPE_FOOTER = 1
    }
}
