package com.duowan.minivideo.community

import com.duowan.basesdk.hiido.HiidoReporter
import com.duowan.basesdk.login.AccountHelper

/**
 * Hiido reports of the main screen's tabs and "+" panel, and of the permission prompts on the way
 * to recording: which tab or entry (tabNum 1 feed, 2 panel, 3 material list; permission 1 camera,
 * 2 microphone, 3 storage) and what happened to it.
 */
object RecordStatistics {
    private const val EVENT_TAB = "MainTab"
    private const val EVENT_PERMISSION = "RecordPermission"

    @JvmStatic
    fun reportTab(tabNum: Int, reportType: Int) {
        send(EVENT_TAB, mapOf("tab" to tabNum.toString(), "type" to reportType.toString()))
    }

    /** The answer to a permission prompt: granted 1, denied 0. */
    @JvmStatic
    fun report(permission: Int, granted: Int) {
        send(EVENT_PERMISSION, mapOf("permission" to permission.toString(), "granted" to granted.toString()))
    }

    /** A permission prompt was shown with its rationale. */
    @JvmStatic
    fun reportPermission(permission: Int) {
        send(EVENT_PERMISSION, mapOf("permission" to permission.toString(), "rationale" to "1"))
    }

    /** The guide screen had to explain why it asks for a permission. */
    @JvmStatic
    fun reportPermissionRationale(permission: Int) {
        send(EVENT_PERMISSION, mapOf("permission" to permission.toString(), "rationale" to "guide"))
    }

    private fun send(eventId: String, properties: Map<String, String>) {
        HiidoReporter.getInstance().reportEventWithProperties(AccountHelper.getUid(), eventId, "", properties)
    }
}
