package com.bi.baseapi.statistics

/**
 * Statistics the host reads about the music the user picked.
 */
interface IStatisticsService {
    /** The music musicId was picked on the screen named fromPath. */
    fun collectMusicInfo(fromPath: String, musicId: Long)

    /** The music musicId was used. */
    fun reportUserMusic(musicId: Long)
}
