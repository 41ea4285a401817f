/*
 * Adds the bottom panel, action and shoot views to the base row holder, looking each up once. It
 * hides the collect view as soon as the holder is built.
 */
package com.bi.musicstore.music.ui

import android.view.View

import com.bi.musicstore.R

class MusicItemV2ViewHolder constructor(itemView: View) :
  MusicItemViewHolder(itemView) {

  val musicBottom: View = itemView.findViewById(R.id.musicBottom)
  val musicAction: View = itemView.findViewById(R.id.musicAction)
  val musicShoot: View = itemView.findViewById(R.id.musicShoot)
  private val collectView: View = itemView.findViewById<View>(R.id.collect).apply {
    visibility = View.GONE
  }
}
