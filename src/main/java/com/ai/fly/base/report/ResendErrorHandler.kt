/*
 * When resending a stored report fails, bumps that row's retry count, which deletes the row after
 * repeated failures.
 */
package com.ai.fly.base.report

import io.reactivex.functions.Consumer

internal class ResendErrorHandler(val record: ReportDatabase.ReportRecord) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onResendError(t)
    }

    fun onResendError(e: Throwable) {
        ReportHelper.reportDb?.incrementRetry(record.id)
    }
}
