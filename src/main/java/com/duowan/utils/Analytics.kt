/*
 * A Kotlin singleton whose three entry points all end in onEvent, which reads the uid at each
 * call, so an event carries whoever is logged in when it is sent.
 */
package com.duowan.utils

import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper

/**
 * The app's analytics events: each goes to the statistics reporter with the current uid.
 */
object Analytics {
    @JvmField
    val instance: Analytics = this

    fun onEvent(eventId: String, label: String, properties: Map<String, String>?) {
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), eventId, label, properties)
    }

    /**
     * JvmStatic and JvmOverloads let Java call Analytics.reportEvent(id, label) and leave out the
     * properties.
     */
    @JvmOverloads
    @JvmStatic
    fun reportEvent(eventId: String, label: String, properties: Map<String, String>? = null) {
        onEvent(eventId, label, properties)
    }

    fun report(eventId: String, label: String, properties: Map<String, String>?) {
        onEvent(eventId, label, properties)
    }
}
