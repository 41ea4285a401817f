/*
 * Dispatches file downloads as observable FileInfo streams, with per-URL priority changes and a
 * parallel-download limit.
 */
package com.yy.mobile.http.download

import io.reactivex.Observable

/**
 * 文件下载调度相关抽象
 */
interface IDispatcher {

    fun download(url: String, savePath: String, priority: Int): Observable<FileInfo>

    fun changeDownloadTaskPriority(url: String, priority: Int): Boolean

    fun setMaxDownloadCount(count:Int): Unit
}
