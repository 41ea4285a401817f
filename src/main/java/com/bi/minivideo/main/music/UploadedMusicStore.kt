/*
 * Persists uploaded-music records in an ObjectBox box obtained once from the service manager when
 * the object is first used. saveMusic always inserts a fresh entity, and getAllMusic reads records
 * back through one cached, id-ordered query.
 */
package com.bi.minivideo.main.music

import com.bi.baseapi.service.objectbox.IObjectBoxService
import com.bi.basesdk.service.ServiceManager
import com.bi.minivideo.main.music.db.UploadedMusic
import com.bi.minivideo.main.music.db.UploadedMusic_
import com.bi.musicstore.music.MusicFileMeta
import io.objectbox.Box
import io.objectbox.query.Query

object UploadedMusicStore {

    private val box: Box<UploadedMusic> = ServiceManager
        .getInstance()
        .getService(IObjectBoxService::class.java).getBox(UploadedMusic::class.java)

    fun saveMusic(meta: MusicFileMeta, coverPath: String) {
        // A new entity is created on every call, so saving the same meta twice stores two rows.
        val musicEntity = UploadedMusic()
        musicEntity.name = meta.musicName
        musicEntity.resourceUrl = meta.resourceUrl
        musicEntity.musicFilePath = meta.filePath
        musicEntity.coverPath = coverPath
        musicEntity.duration = meta.duration
        box.put(musicEntity)
    }

    /**
     * Built on the first getAllMusic call and reused after that.
     */
    private var queryAll: Query<UploadedMusic>? = null

    fun getAllMusic(): List<UploadedMusic> {
        if (queryAll == null) {
            queryAll = box
                .query()
                .order(UploadedMusic_.id)
                .build()
        }
        // Offset 0 and limit 1000, so only the 1000 lowest ids are returned.
        return queryAll!!.find(0, 1000)
    }
}
