package com.bi.minivideo.main.camera.localvideo.multiclip

/**
 * One picked local item: type 1 is a photo, type 2 a video. path is the picked file; videoPath is
 * the video that stands for it (the file itself, or the video made from a photo). index is the
 * item's position in the picker grid. id and clipInfo are set when it joins the clip list.
 */
class LocalInfo @JvmOverloads constructor(
    var path: String,
    var type: Int,
    var durationMs: Long = 0,
    var videoPath: String = path,
    var index: Int = 0
) {
    var id: Int = 0
    var clipInfo: MultiClipVideoInfo? = null

    override fun toString(): String {
        return "LocalInfo(id=$id, type=$type, path=$path, videoPath=$videoPath, durationMs=$durationMs, index=$index)"
    }
}
