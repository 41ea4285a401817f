package com.duowan.minivideo.main.camera.localvideo.multiclip

/**
 * A local video picked for a multi-clip edit: its file and length.
 */
class ClipItem(@JvmField var path: String, @JvmField var duration: Long)
