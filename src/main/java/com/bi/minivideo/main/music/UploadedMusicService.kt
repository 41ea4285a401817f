/*
 * Registers an IUploadedMusicService implementation that hands inserts to UploadedMusicStore.
 * Listing converts each stored entity to MusicStoreInfoData, keeping the store's id order and its
 * 1000-row cap.
 */
package com.bi.minivideo.main.music

import com.bi.musicstore.music.IUploadedMusicService
import com.bi.musicstore.music.MusicFileMeta
import com.bi.musicstore.music.MusicStoreInfoData
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IUploadedMusicService::class)
class UploadedMusicService : IUploadedMusicService {

    override fun insert(meta: MusicFileMeta, coverPath: String) {
        UploadedMusicStore.saveMusic(meta, coverPath)
    }

    override fun getAllMusicList(): List<MusicStoreInfoData> {
        return UploadedMusicStore.getAllMusic().map { it.toMusicStoreInfoData() }
    }
}
