/*
 * A base RecyclerView holder that looks up the name, lyric, time and cover container views once
 * per row, and subclasses add their own views. Each field is non-null, so a layout that lacks any
 * of these ids fails when the holder is built.
 */
package com.bi.musicstore.music.ui

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bi.musicstore.R

open class MusicItemViewHolder constructor(itemView: View) :
  RecyclerView.ViewHolder(itemView) {
  val nameText: TextView = itemView.findViewById(R.id.music_name)
  val lyricText: TextView = itemView.findViewById(R.id.music_lyric)
  val timeText: TextView = itemView.findViewById(R.id.music_time)
  val coverContainer: MusicConverContainerLayout = itemView.findViewById(R.id.music_cover_container)
}
