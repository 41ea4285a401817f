/*
 * The tabs are copied in setTabData. selectedPosition is an index into that list and only decides
 * which tab name is highlighted. A tap moves the highlight and redraws every tab, then hands the
 * listener the tab's id, not its index.
 */
package com.duowan.minivideo.main.camera.edit.music

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.minivideo.main.R
import com.duowan.minivideo.main.camera.record.game.http.EditMusicDataResult

/**
 * The edit music panel's tabs. A tap selects a tab and tells the listener its id, under which the
 * panel's view model keeps each tab's music.
 */
class MusicTabAdapter : RecyclerView.Adapter<MusicTabAdapter.TabHolder>() {

    interface MusicTabListener {
        fun onTabSelected(position: Int)
    }

    private val tabs = ArrayList<EditMusicDataResult.MusicTabInfo>()
    private var listener: MusicTabListener? = null
    /**
     * Starts at 0, so the first tab is highlighted before any tap. setTabData does not reset it.
     */
    private var selectedPosition = 0

    fun setTabData(tabList: List<EditMusicDataResult.MusicTabInfo>?) {
        tabs.clear()
        if (tabList != null) {
            tabs.addAll(tabList)
        }
        notifyDataSetChanged()
    }

    fun setMusicTabListener(listener: MusicTabListener) {
        this.listener = listener
    }

    /**
     * Moves the highlight without calling the listener, so the caller can show a tab it already
     * chose.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        return TabHolder(LayoutInflater.from(parent.context).inflate(R.layout.soda_edit_music_tab_item, parent, false))
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        val tab = tabs[position]
        holder.name.text = tab.name
        holder.name.isSelected = position == selectedPosition
        // Tapping index 2 of a tab whose id is 7 highlights index 2 and reports 7 to the listener.
        holder.itemView.setOnClickListener {
            setSelectedPosition(position)
            listener?.onTabSelected(tab.id)
        }
    }

    class TabHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.music_tab_item_name)
    }
}
