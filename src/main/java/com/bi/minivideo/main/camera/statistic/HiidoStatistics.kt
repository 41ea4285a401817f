/*
 * Exposes one shared HiidoParams as global state; draftId passes through, while setting from
 * stores a remapped value, so 3 reads back as 1.
 */
package com.bi.minivideo.main.camera.statistic

object HiidoStatistics {
    private val params = HiidoParams()

    var draftId: Long
        get() = params.draftId
        set(value) {
            params.draftId = value
        }

    var from: Int
        get() = params.from
        set(value) {
            params.setFrom(value)
        }
}
