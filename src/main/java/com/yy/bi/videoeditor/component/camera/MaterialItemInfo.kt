/*
 * Wraps a MaterialItem with list UI state: a selection flag, download progress from 0 to 1, and a
 * download state, with progress and state seeded from materialItem.isDownloaded at construction.
 */
package com.yy.bi.videoeditor.component.camera

import com.bi.basesdk.pojo.MaterialItem
import java.io.Serializable

class MaterialItemInfo(val materialItem: MaterialItem, var selected: Boolean) : Serializable {
    var progress: Float = 0f
    var downloadState: DownloadState = DownloadState.NONE


    enum class DownloadState {
        DOWNLOADED, DOWNLOADING, NONE
    }

    /**
     * Builds an unselected item.
     */
    constructor(materialItem: MaterialItem) : this(materialItem, false)

    init {
        if (materialItem.isDownloaded) {
            progress = 1f
            downloadState = DownloadState.DOWNLOADED
        } else {
            progress = 0f
            downloadState = DownloadState.NONE
        }
    }
}
