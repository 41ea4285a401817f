/*
 * Shows one text label per music tab in a RecyclerView, colours the selected label, and tells a
 * listener when the selection moves. setTabData must run before the list is laid out, because
 * getItemCount reads the lateinit tabData. setOnItemClickListener must run before any tap, because
 * selectTab calls the lateinit listener. A tap goes through selectTab, which rebinds the old and
 * new rows so their colours swap, then passes the new tab's id to the listener.
 */
package com.bi.minivideo.main.camera.edit.music

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.minivideo.main.R
import com.bi.minivideo.main.camera.record.game.http.EditMusicDataResult
import com.bi.minivideo.main.music.MusicReport

class MusicTabAdapter :
    RecyclerView.Adapter<MusicTabAdapter.TabViewHolder>() {

    private lateinit var itemClickListener: OnItemClickListener
    /**
     * Starts at 0, so the first tab is highlighted until another is chosen.
     */
    private var selectedPosition: Int = 0

    private lateinit var tabData: List<EditMusicDataResult.MusicTabInfo>

    companion object {
        private val TAG = "MusicTabAdapter"
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return createTabHolder(parent, viewType)
    }


    open fun createTabHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.edit_music_tab_item,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        bindTabHolder(holder, position)
    }

    open fun bindTabHolder(holder: TabViewHolder, position: Int) {
        holder.nameView.text = tabData[position].name

        // The click handler reads this bind's position, so it is set again on every bind.
        holder.nameView.setOnClickListener {
            selectTab(position)

            // The report is sent on every tap, including taps on the tab that is already selected,
            // because only selectTab returns early.
            MusicReport.reportMusicExit(
                MusicReport.sourceToCode("edit_music_from_edit"),
                tabData.get(position).id.toString()
            )
        }

        // Recycled holders keep their old colour, so the colour is set on every bind.
        updateTextColor(holder, position == selectedPosition)
    }

    fun selectTab(position: Int) {
        if (position == selectedPosition) {
            return
        }

        // Refreshes the old row while selectedPosition still holds it; the rebind then sees it
        // unselected.
        notifyItemChanged(selectedPosition)
        selectedPosition = position
        notifyItemChanged(selectedPosition)

        itemClickListener.onTabChanged(tabData[position].id)
    }


    private fun updateTextColor(holder: TabViewHolder?, isSelected: Boolean) {
        if (holder != null && holder.nameView != null) {
            holder.nameView.setTextColor(
                holder.nameView.resources.getColor(
                    if (isSelected)
                        R.color.common_orange_theme_color else R.color.black_0_8_apha
                )
            )
        }

    }

    override fun getItemCount(): Int {
        return tabData.size
    }

    fun setTabData(tabData: List<EditMusicDataResult.MusicTabInfo>?) {
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        this.tabData = tabData ?: arrayListOf()

        notifyDataSetChanged()
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onTabChanged(tabId: Int)
    }

    class TabViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val nameView: TextView = rootView.findViewById(R.id.music_tab_item_name)
    }
}
