/*
 * Carries the outcome of a template post: a result code, the server's error code and message,
 * upload progress for the background video and for the custom template, and the published moment.
 * Because it extends Exception, the same object can be thrown or passed down an error path as well
 * as returned. The ResultCode constants are positive for success or a waiting or uploading state,
 * and negative for failures. reset() returns every field to its default so one instance can be
 * reused.
 */
package com.dralavo.templatemaker.post.bean

import com.ai.fly.base.wup.VF.MomentWrap

/**
 * Post操作结果
 */
data class CustomTmpPostResult(

    /** 结果操作码 **/
    var resultCode: Int = 0,

    /** 服务提交错误码 **/
    var tmpPostServerCode: Int = 0,

    /** 服务提交错误提示 **/
    var tmpPostServerMsg: String? = null,

    /** 背景视频上传进度 **/
    var bgVideoPostProgress: Float = 0f,

    /** 自定义视频上传、数据提交进度 **/
    var customTmpPostProgress: Float = 0f,

    /** 发布的视频内容 **/
    var momentWrap: MomentWrap? = null

): Exception() {

    /**
     * 发布结果码
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ResultCode {
        /**
         * With SOURCE retention the annotation has no runtime presence, so the codes live as plain
         * Int constants in its companion.
         */
        companion object {

            /** 成功 **/
            const val SUCCESS = 1

            /** 等待背景视频ID **/
            const val WAIT_BG_VIDEO_ID = 2

            /** 背景视频正在上传 **/
            const val BG_VIDEO_UPLOADING = 3

            /** 成品视频正在上传 **/
            const val RESULT_VIDEO_UPLOADING = 4

            /**
             * 选中的背景视频，本地路径错误
             */
            const val ERROR_BG_VIDEO_LOCAL_PATH = -1


            /**
             * 背景视频ID错误
             */
            const val ERROR_BG_VIDEO_ID = -5

            /**
             * 背景视频上传失败
             */
            const val ERROR_BG_VIDEO_UPLOAD = -3

            /**
             * 成品视频本地路径错误
             */
            const val ERROR_TMP_VIDEO_LOCAL_PATH = -7

            /**
             * 成品视频上传失败
             */
            const val ERROR_TMP_VIDEO_UPLOAD = -9


            /**
             * 成品视频提交失败
             */
            const val ERROR_TMP_VIDEO_POST = -11

        }
    }

    /**
     * 重置所有状态
     */
    fun reset() {
        // Zero matches none of the ResultCode constants, so a reset instance carries neither a
        // success nor an error code.
        this.resultCode = 0
        this.tmpPostServerCode = 0
        this.tmpPostServerMsg = null
        this.bgVideoPostProgress = 0f
        this.customTmpPostProgress = 0f
        this.momentWrap = null
    }
}
