/*
 * Reports whether a feedback upload completed or failed. FailReason names two causes.
 */
package com.dorvarex.guestclient

interface FeedbackListener{

    fun onComplete()

    fun onFailure()

    enum class FailReason {
        /**日志收集失败*/
        CollectLogFail,

        /**上传失败*/
        UploadFail
    }
}
