package com.bi.musicstore.music.ui

/**
 * The music wave is being dragged: the position it shows now, and where it came to rest.
 */
interface OnMusicScrollListener {
    fun onMusicScrolling(startPosition: Int)

    fun onMusicScrollDone(musicPosition: Int, startPosition: Int)
}
