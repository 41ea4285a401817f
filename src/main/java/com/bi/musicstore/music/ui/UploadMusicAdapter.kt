/*
 * Inflates layout_music_item_upload rows. On a full bind it fills in the duration, the name and
 * the lyric visibility, and routes the upload click to onUploadClick. A bind with any payload, or
 * with a null item, skips all of this and leaves the row as it was last fully bound.
 */
package com.bi.musicstore.music.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bi.musicstore.R
import com.yy.mobile.util.StringUtils

class UploadMusicAdapter : BaseMusicAdapter<UploadViewHolder, OnClickMusicListener>() {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadViewHolder {
    return UploadViewHolder(
      LayoutInflater.from(parent.context).inflate(
        R.layout.layout_music_item_upload,
        parent, false
      )
    )
  }

  override fun bindHolderWithPayloads(holder: UploadViewHolder, position: Int, payloads: MutableList<Any>) {
    super.bindHolderWithPayloads(holder, position, payloads)
    val item = getItem(position)
    if (item != null && payloads.isEmpty()) {
      holder.timeText.text = item.getDurationFormat()
      holder.nameText.text = item.name
      // The lyric label only shows whether a lyric URL exists; its text is not set here.
      if (StringUtils.isEmpty(item.lyricUrl)) {
        holder.lyricText.visibility = View.GONE
      } else {
        holder.lyricText.visibility = View.VISIBLE
      }
      holder.uploadButton.setOnClickListener {
        getListener()?.onUploadClick(item)
      }
    }
  }
}
