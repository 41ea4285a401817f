/*
 * Bundles a page of music entries with first-page and has-more flags.
 */
package com.bi.musicstore.music.ui

import com.bi.musicstore.music.MusicStoreInfoData

data class CollectMusicPage(
  val isFirst: Boolean,
  val hasMore: Boolean,
  val list: List<MusicStoreInfoData>
)
