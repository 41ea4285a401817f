package com.bi.musicstore.music.ui

import com.bi.musicstore.music.MusicStoreInfoData

/**
 * The buttons of a selected music row: use the music as it is, or trim it first.
 */
interface OnClickMusicActionListener : OnClickPlayListener {
    fun onConfirmClick(music: MusicStoreInfoData)

    fun onTrimClick(music: MusicStoreInfoData)
}
