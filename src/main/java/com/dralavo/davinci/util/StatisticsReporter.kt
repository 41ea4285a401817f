package com.dralavo.davinci.util

import com.dralavo.davinci.editor.DavinciServices

/**
 * Sends the editor's events to the IStatistic that the DavinciOption names; without one, events are
 * dropped.
 */
object StatisticsReporter {

    @JvmField
    val instance = this

    fun onEvent(key: String) {
        DavinciServices.getStatistic()?.onEvent(key)
    }

    fun onEventWithValue(key: String, value: String) {
        DavinciServices.getStatistic()?.onEvent(key, value)
    }

    fun onEventWithLabel(key: String, label: String, value: String) {
        DavinciServices.getStatistic()?.onEvent(key, label, value)
    }
}
