/*
 * Gathers the pieces of a background video upload as they become available and reports the most
 * advanced one present as a status number.
 */
package com.dralavo.templatemaker.post.bean

import com.ai.fly.utils.VideoMediaInfo

/**
 * 背景视频挂起数据
 */

data class BgVideoUploadPendingData(
    var localVideoCover: String? = null,
    var videoCoverUrl: String? = null,
    var bgVideoUrl: String? = null,
    var bgVideoId: Long = 0,
    var videoMediaInfo: VideoMediaInfo? = null,
) {

    /**
     * Checks fields from most to least advanced and returns the first one set; e.g. a cover URL
     * plus media info gives READY_VIDEO_INFO (6), and a nonzero bgVideoId outranks everything.
     */
    val status: Int
        get() = when {
            bgVideoId != 0L -> Status.READY_BG_VIDEO_ID
            !bgVideoUrl.isNullOrEmpty() -> Status.READY_URL_VIDEO
            videoMediaInfo!= null -> Status.READY_VIDEO_INFO
            !videoCoverUrl.isNullOrEmpty() -> Status.READY_URL_COVER
            !localVideoCover.isNullOrEmpty() -> Status.READY_LOCAL_COVER
            else -> Status.READY_NONE
        }


    /**
     * Priority comes from the order of the when branches, not from these numeric values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Status {
        companion object {
            const val READY_NONE = 0
            const val READY_LOCAL_COVER = 1
            const val READY_URL_COVER = 3
            const val READY_VIDEO_INFO = 6
            const val READY_URL_VIDEO = 5
            const val READY_BG_VIDEO_ID = 7
        }
    }
}
