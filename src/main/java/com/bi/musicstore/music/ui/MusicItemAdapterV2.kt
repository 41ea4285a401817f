/*
 * Builds rows from layout_music_item_v2 and sends their confirm and trim clicks to the adapter's
 * listener. A full bind, with empty payloads, sets both click handlers and the visibility that
 * depends on selection. A partial bind with "payload_selected" only refreshes that visibility, so
 * a change of selection does not reattach the listeners. The shoot button always takes the bottom
 * panel's visibility.
 */
package com.bi.musicstore.music.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bi.musicstore.R

class MusicItemAdapterV2 : BaseMusicAdapter<MusicItemV2ViewHolder, OnClickMusicActionListener>() {
  override fun onCreateViewHolder(parent: ViewGroup, i: Int) = MusicItemV2ViewHolder(
                                                              LayoutInflater.from(parent.context)
                                                                .inflate(
                                                                  R.layout.layout_music_item_v2,
                                                                  parent, false
                                                                )
  )

  override fun bindHolderWithPayloads(holder: MusicItemV2ViewHolder, i: Int, payloads: MutableList<Any>) {
    super.bindHolderWithPayloads(holder, i, payloads)
    // A null item binds nothing here beyond what the base class does.
    getItem(i)?.let { item ->
      if (payloads.isEmpty()) {
        // The handler keeps the item fetched in this bind, and payload-only binds leave it in
        // place.
        holder.musicAction.setOnClickListener {
          getListener()?.onConfirmClick(item)
        }
        holder.musicShoot.setOnClickListener {
          getListener()?.onTrimClick(item)
        }
      }

      // Any other payload skips this block, so visibility stays as it was last set.
      if (payloads.isEmpty() || payloads.contains("payload_selected")) {
        holder.musicBottom.visibility =
          if (isSelectedPosition(i)) View.VISIBLE else View.GONE
        holder.musicShoot.visibility = holder.musicBottom.visibility
      }
    }
  }
}
