package com.bi.musicstore.music.ui

import com.bi.musicstore.music.IMusicStoreClient

/**
 * A music row was tapped: the listener toggles its playback from the state the row showed.
 */
interface OnClickPlayListener {
    fun onTogglePlay(musicId: Long, oldPlayState: IMusicStoreClient.PlayState)
}
