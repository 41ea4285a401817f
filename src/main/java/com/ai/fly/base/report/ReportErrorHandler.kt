/*
 * Handles a failed report upload by saving its type and JSON to the database for later resending.
 */
package com.ai.fly.base.report

import io.reactivex.functions.Consumer

internal class ReportErrorHandler(val type: String, val json: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    fun onError(e: Throwable) {
        ReportHelper.saveToDb(type, json)
    }
}
