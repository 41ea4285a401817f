package com.dralavo.templatemaker.download

/**
 * 资源下载回调
 */
interface ComponentDownloadListener<T> {

    /**
     * 开始下载
     *
     * @param tag 使用者传递的唯一标识
     * @param result 下载任务
     */
    fun onStart(tag: Any?, result: T?)

    /**
     * 下载进度
     *
     * @param progress 当前下载进度
     */
    fun onLoading(tag: Any?, result: T?, progress: Float)

    /**
     * 下载失败
     *
     * @param tag 使用者传递的唯一标识
     */
    fun onFailure(tag: Any?, result: T?, throwable: Throwable?)

    /**
     * 下载成功
     *
     * @param tag 使用者传递的唯一标识
     */
    fun onSuccess(tag: Any?, result: T?)

}
