/*
 * Background video upload outcome that extends Exception, so it can travel through error paths as
 * a throwable while carrying a result code plus the server's code and message.
 */
package com.dralavo.templatemaker.post.bean

/**
 * 背景视频上传结果
 */
data class BgVideoPostResult(
    //结果码
    var resultCode: Int = 0,

    var tmpPostServerCode: Int = 0,

    var tmpPostServerMsg: String? = null

) : Exception() {

    @Retention(AnnotationRetention.SOURCE)
    annotation class ResultCode {
        companion object {
            const val SUCCESS = 1  //成功
            const val ERROR_BG_VIDEO_LOCAL_PATH = -1 //背景的本地视频路径信息错误
            const val ERROR_BG_VIDEO_UPLOAD = -3     //背景视频的上传失败
            const val ERROR_BG_VIDEO_ID = -5         //背景视频的id信息错误
        }
    }
}
