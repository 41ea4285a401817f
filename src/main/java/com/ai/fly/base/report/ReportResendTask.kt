/*
 * Wraps ReportHelper's resend of stored reports as a Runnable for TaskExecutor.
 */
package com.ai.fly.base.report

internal object ReportResendTask : Runnable {
    override fun run() {
        ReportHelper.resendPendingReports()
    }
}
