/*
 * A mutable record of a track's play and download states, keyed by music id.
 */
package com.bi.musicstore.music.ui

import com.bi.musicstore.music.IMusicStoreClient

data class MusicState(
  var musicId: Long,
  var playState: IMusicStoreClient.PlayState,
  var downloadState: IMusicStoreClient.DownLoadState
)
