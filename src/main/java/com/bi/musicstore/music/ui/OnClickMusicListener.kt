package com.bi.musicstore.music.ui

import com.bi.musicstore.music.MusicStoreInfoData

/**
 * The upload button of a local music row.
 */
interface OnClickMusicListener : OnClickPlayListener {
    fun onUploadClick(music: MusicStoreInfoData)
}
