/*
 * Stores uploaded music file metadata together with a cover path, and lists all stored music.
 */
package com.bi.musicstore.music

import androidx.annotation.Keep

@Keep
interface IUploadedMusicService {

    fun insert(meta: MusicFileMeta, coverPath: String)

    fun getAllMusicList(): List<MusicStoreInfoData>
}
