/*
 * Download task for a TmpBgVideo, using the video's id and url under type "bg". Its local path is
 * requested from the download service at construction, and it falls back to an empty path.
 */
package com.dralavo.templatemaker.download

import com.dralavo.arch.ComponentRegistry
import com.dralavo.templatemaker.bean.TmpBgVideo

/**
 * 背景视频下载任务
 */
class TmpBgDownloadTask(
    extData: TmpBgVideo
) : DownloadTask<TmpBgVideo>(extData) {

    init {
        path = ComponentRegistry.getComponent(ComponentDownloadService::class.java)
            ?.createPath(extData.id, type, url) ?: ""
    }

    override val dataId: Long
        get() = extData.id

    override val url: String
        get() = extData.url ?: ""

    override val type: String
        get() = "bg"
}
