/*
 * Settles a resent stored report: a negative result code bumps the row's retry count, and any
 * other code deletes the delivered row.
 */
package com.ai.fly.base.report

import io.reactivex.functions.Consumer

internal class ResendSuccessHandler(val record: ReportDatabase.ReportRecord) : Consumer<Int> {
    override fun accept(t: Int) {
        onResend(t)
    }

    fun onResend(t: Int) {
        if (t < 0) {
            ReportHelper.reportDb?.incrementRetry(record.id)
        } else {
            ReportHelper.reportDb?.deleteRecord(record.id)
        }
    }
}
