/*
 * buildAxisPoint returns a new UploadedMusicService instance as the implementation of
 * IUploadedMusicService.
 */
package com.bi.musicstore.music

import com.bi.minivideo.main.music.UploadedMusicService
import tv.athena.core.axis.AxisProvider

class `IUploadedMusicService$$AxisBinder` : AxisProvider<IUploadedMusicService> {
    override fun buildAxisPoint(clazz: Class<IUploadedMusicService>): IUploadedMusicService {
        return UploadedMusicService()
    }
}
