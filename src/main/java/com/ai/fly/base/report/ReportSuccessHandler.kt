/*
 * Stores a report for later resending when the upload returns a negative result code; other codes
 * need nothing.
 */
package com.ai.fly.base.report

import io.reactivex.functions.Consumer

internal class ReportSuccessHandler(val type: String, val json: String) : Consumer<Int> {

    override fun accept(t: Int) {
        onResult(t)
    }

    fun onResult(t: Int) {
        if (t < 0) {
            ReportHelper.saveToDb(type, json)
        }
    }
}
