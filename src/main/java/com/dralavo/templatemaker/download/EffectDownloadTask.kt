/*
 * Wraps an EffectItem as a download task whose id, type "effect" and url come from the item.
 */
package com.dralavo.templatemaker.download

import com.dralavo.arch.ComponentRegistry
import com.dralavo.templatemaker.bean.EffectItem

class EffectDownloadTask(effectItem: EffectItem) : DownloadTask<EffectItem>(effectItem) {

    override val dataId: Long
        get() = extData.id.toLong()
    override val type: String
        get() = "effect"
    override val url: String
        get() = extData.videoSource

    /**
     * The path is fixed once at construction, and it is left empty when no download service is
     * registered.
     */
    init {
        val downloadService = ComponentRegistry.getComponent(ComponentDownloadService::class.java)
        path = downloadService?.createPath(effectItem.id.toLong(), type, effectItem.videoSource) ?: ""
    }
}
