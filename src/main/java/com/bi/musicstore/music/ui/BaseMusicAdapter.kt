/*
 * Holds a list of MusicStoreInfoData for a RecyclerView and tracks two separate pieces of state:
 * the single selected row, stored as an index, and the playing track, stored as a music id with
 * its PlayState. selectById and updatePlayState change that state and notify only the affected
 * rows with a payload constant. bindHolderWithPayloads then redraws just the selection or the
 * cover instead of the whole row. Row clicks report the item's id and its current play state to
 * the listener.
 */
package com.bi.musicstore.music.ui

import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.music.IMusicStoreClient
import com.bi.musicstore.music.IMusicStoreClient.PlayState
import com.bi.musicstore.music.IMusicStoreCore
import com.bi.musicstore.music.MusicStoreInfoData
import com.dralavo.arch.ComponentRegistry
import com.yy.mobile.util.StringUtils
import tv.athena.klog.api.KLog

/**
 * BaseMusicAdapter
 * 基础音乐列表适配者,主要用于处理单选功能
 */
abstract class BaseMusicAdapter<VH : MusicItemViewHolder, L : OnClickPlayListener> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Receives onTogglePlay from row clicks; while null, clicks do nothing.
     */
    private var listener: L? = null
    private var items: MutableList<MusicStoreInfoData> = ArrayList()
    /**
     * Index into items of the selected row, -1 for none; only selectById recomputes it, and
     * setItems leaves it as is.
     */
    private var selectedPosition: Int = -1
    /**
     * Last state given to updatePlayState, kept by music id rather than position, so it still
     * matches after setItems changes the order.
     */
    private var playingItem: MusicState? = null

    fun setListener(listener: L) {
        this.listener = listener
    }

    fun getListener(): L? {
        return listener
    }

    open fun bindHolder(holder: VH, i: Int) {
        // An empty payload list means a full bind in bindHolderWithPayloads.
        bindHolderWithPayloads(holder, i, ArrayList<Any>())
    }

    @CallSuper
    open fun bindHolderWithPayloads(holder: VH, i: Int, payloads: MutableList<Any>) {
        getItem(i)?.let { item ->
            if (payloads.isEmpty()) {
                holder.timeText.text = item.getDurationFormat()
                holder.nameText.text = item.name
                if (StringUtils.isEmpty(item.lyricUrl)) {
                    holder.lyricText.visibility = View.GONE
                } else {
                    holder.lyricText.visibility = View.VISIBLE
                }
                holder.itemView.setOnClickListener {
                    // Read at click time, not bind time, so the reported state is current without
                    // a rebind; e.g. with playingItem (id 7, PLAY), a click on id 7 reports PLAY
                    // and a click on id 8 reports NORMAL.
                    val playState = playingItem?.let {
                        if (item.id == it.musicId) it.playState else IMusicStoreClient.PlayState.NORMAL
                    } ?: IMusicStoreClient.PlayState.NORMAL
                    listener?.onTogglePlay(item.id, playState)
                }
            }
            // The cover is redrawn on full binds and on PAYLOAD_PLAY_STATE; every row other than
            // the playing id shows NORMAL.
            if (payloads.isEmpty() || payloads.contains(PAYLOAD_PLAY_STATE)) {
                val playingItem = playingItem
                if (playingItem != null && playingItem.musicId == item.id) {
                    holder.coverContainer.updatePlayState(item.imgUrl, item.prepareState, playingItem.playState)
                } else {
                    holder.coverContainer.updatePlayState(item.imgUrl, item.prepareState, PlayState.NORMAL)
                }
            }
            if (payloads.isEmpty() || payloads.contains(PAYLOAD_IS_SELECTED)) {
                // Compares the bound position with selectedPosition, so the flag follows the
                // index, not the item id.
                holder.itemView.isSelected = i == selectedPosition
            }
        }
    }

    fun setItems(list: List<MusicStoreInfoData>?) {
        // A list equal element by element to the current one skips both the copy and the refresh;
        // null becomes an empty list.
        if (list != null && list == items) return else {
            // Copied, so later changes to the caller's list do not reach the adapter.
            items = list?.toMutableList() ?: ArrayList()
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Unchecked cast: the subclass must create holders of type VH.
        bindHolder(holder as VH, position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindHolderWithPayloads(holder as VH, position, payloads)
    }

    override fun getItemCount() = items.size

    fun isSelectedPosition(pos: Int) = pos == selectedPosition

    fun getItem(pos: Int): MusicStoreInfoData? {
        // Positions at or past the end give null.
        return if (pos < itemCount) items[pos] else null
    }

    /**
     * Linear scan returning the first index whose id matches; a null id gives -1.
     */
    private fun indexOfId(id: Long?): Int {
        for ((index, data) in items.withIndex()) {
            if (id != null && data.id == id) {
                return index
            }
        }
        return -1
    }

    /**
     * Null, zero and negative ids give null without searching.
     */
    fun findItemById(musicId: Long?): MusicStoreInfoData? = if (musicId != null && musicId > 0L) {
        items.firstOrNull { it.id == musicId }
    } else null


    /**
     * Clears the old row and marks the new one with PAYLOAD_IS_SELECTED; e.g. a selection at 2 and
     * the id found at 5 refreshes rows 2 and 5, while an id not in the list leaves no row
     * selected.
     */
    fun selectById(id: Long) {
        //更新已选中position
        val lastSelected = selectedPosition
        selectedPosition = indexOfId(id)
        if (lastSelected != -1) {
            notifyItemChanged(lastSelected, PAYLOAD_IS_SELECTED)
        }
        selectedPosition.run {
            if (this != -1) notifyItemChanged(this, PAYLOAD_IS_SELECTED)
        }
    }


    fun stopPlaying() {
        playingItem?.let {
            // Marks the current track STOP in the adapter before the core stops the audio.
            updatePlayState(it.musicId, PlayState.STOP)
        }
        ComponentRegistry.getComponent(IMusicStoreCore::class.java)?.stopMusic()
    }

    fun clearPlayback() {
        // -1 matches no row unless an item has id -1, so this clears the selection.
        selectById(-1)
        stopPlaying()
    }

    fun updatePlayState(musicId: Long, playState: PlayState) {
        val oldPlayItem = playingItem
        // Replaces the whole playing state even for the same id; the download state is always
        // FINISH here.
        val newPlayItem = MusicState(musicId, playState, IMusicStoreClient.DownLoadState.FINISH)
        playingItem = newPlayItem

        val index = indexOfId(newPlayItem.musicId)
        if (index != -1) {
            notifyItemChanged(index, PAYLOAD_PLAY_STATE)
        }
        // When the id changes, the previous row is refreshed too, so it falls back to NORMAL; e.g.
        // switching from id 7 at row 1 to id 9 at row 4 refreshes row 4, then row 1.
        if (oldPlayItem == null || oldPlayItem.musicId != musicId) {
            // case1 oldPlaItem == null 表示第一次播放 更新新item 即可
            // case2 oldPlayItem.id != musicId 正常场景, 需要同时换UI
            val oldIndex = indexOfId(oldPlayItem?.musicId)
            if (oldIndex != -1) {
                notifyItemChanged(oldIndex, PAYLOAD_PLAY_STATE)
            }
            KLog.info("BaseMusicAdapter", "playItem but old id not equals new id")
        }
    }

    override fun getItemId(pos: Int): Long {
        // -1 for positions past the end.
        return getItem(pos)?.id ?: -1
    }

    companion object {
        /**
         * Payload markers passed to notifyItemChanged and matched in bindHolderWithPayloads.
         */
        const val PAYLOAD_PLAY_STATE = "payload_play"
        const val PAYLOAD_IS_SELECTED = "payload_selected"
    }
}
