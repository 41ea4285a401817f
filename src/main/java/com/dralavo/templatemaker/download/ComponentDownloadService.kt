package com.dralavo.templatemaker.download

/**
 * The String returned by startTask is the tag that cancel and isDownloading accept.
 */
interface ComponentDownloadService {

    /**
     * 设置下载文件资源的目录保存的目录
     */
    fun getDefaultSaveRootPath(): String?

    fun setDefaultSaveRootPath(path: String?)

    /**
     * 开始下载
     */
    fun startTask(task: DownloadTask<*>): String

    /**
     * 开始下载
     */
    fun startTask(taskList: List<DownloadTask<*>>, componentListener: ComponentDownloadListener<List<DownloadTask<*>>>): String

    /**
     * 取消下载
     */
    fun cancel(downloadTag: String)

    /**
     * 指定的downloadTag是否正在下载
     *
     * @return true 正在下载；false 还未开始或已经下载完成
     */
    fun isDownloading(downloadTag: String): Boolean

    /**
     * Listeners registered here receive single tasks, unlike the list listener passed to
     * startTask.
     */
    fun register(componentListener: ComponentDownloadListener<DownloadTask<*>>)

    fun unRegister(componentListener: ComponentDownloadListener<DownloadTask<*>>)

    /**
     * 取消全部下载
     */
    fun cancelAllTask()

    /**
     *
     * @param dataId 资源对应的dataId
     * @param type 资源类型
     * @param url 资源地址
     * @return 资源文件的路径
     */
    fun createPath(dataId: Long, type: String, url: String): String

}
