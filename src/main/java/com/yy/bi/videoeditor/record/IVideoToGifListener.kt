/*
 * Callback reporting GIF conversion success, or failure with a code and message.
 */
package com.yy.bi.videoeditor.record

/**
 * 视频转GIF完成
 */
interface IVideoToGifListener {

    fun onSuccess()

    fun onError(code: Int, message: String)
}
