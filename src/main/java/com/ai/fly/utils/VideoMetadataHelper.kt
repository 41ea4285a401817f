/*
 * Reads a local video's width, height, duration and file size into a VideoMediaInfo through
 * MediaMetadataRetriever. It returns null when reading fails.
 */
package com.ai.fly.utils

import android.media.MediaMetadataRetriever

import com.dralavo.log.Logs
import com.yy.mobile.util.StringUtils

import java.io.File

object VideoMetadataHelper {

    fun readVideoInfo(path: String): VideoMediaInfo? {
        var videoMediaInfo: VideoMediaInfo? = null
        val mediaInfo = MediaMetadataRetriever()
        try {
            mediaInfo.setDataSource(path)
            val width = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
            val duration = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val rotationString = mediaInfo.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
            var rotation = StringUtils.safeParseInt(rotationString)
            var videoWidth = StringUtils.safeParseInt(width)
            var videoHeight = StringUtils.safeParseInt(height)
            // For 90 or 270 degrees, width and height are swapped so that they match the displayed
            // orientation. For 180, 180/90 % 2 is 0, so nothing is swapped.
            if (rotation != 0 && Math.abs(rotation) / 90 % 2 == 1) {
                val tmp = videoWidth
                videoWidth = videoHeight
                videoHeight = tmp
            }

            // Rounds milliseconds to the nearest second: 1499 gives 1, and 1500 gives 2.
            val duration2 = (500 + StringUtils.safeParseInt(duration)) / 1000
            // File.length returns 0 for a missing file.
            val size = File(path).length()
            Logs.tag("VideoMediaHelper").d("prepareLocalVideo", "width : $videoWidth, height : $videoHeight, duration : $duration2, size : $size")
            videoMediaInfo = VideoMediaInfo(path, videoWidth,
                    videoHeight,
                    duration2, size)

        } catch (e: Exception) {
            Logs.tag("VideoMediaHelper").e("prepareLocalVideo", e)
        } finally {
            mediaInfo.release()
        }
        return videoMediaInfo

    }
}
