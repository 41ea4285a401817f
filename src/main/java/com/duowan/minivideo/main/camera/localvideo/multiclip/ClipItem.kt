package com.duowan.minivideo.main.camera.localvideo.multiclip

import com.duowan.minivideo.main.camera.localvideo.clip.ClipSettings

/**
 * A video picked for a multi-clip edit: its file and length (ms), the part kept (startTime to
 * endTime, ms), its rotation and strip scroll, its clip panel settings, and where its transcoded
 * part goes (size 0x0 keeps the source size) with the transcode's progress.
 */
class ClipItem(var sourcePath: String, var duration: Long) {
    var id = 0
    var startTime = 0L
    var endTime = 0L
    var rotation = 0f
    var scrollX = 0
    val clipSettings = ClipSettings()
    var outputPath = ""
    var outputWidth = 0
    var outputHeight = 0
    var progress = 0f
    var isFinished = false
        private set

    fun setFinished(finished: Boolean) {
        isFinished = finished
    }

    override fun toString(): String {
        return "ClipItem(id=$id, sourcePath=$sourcePath, $startTime..$endTime of $duration, rotation=$rotation, output=$outputPath)"
    }
}
