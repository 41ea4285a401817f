/*
 * Declares three callbacks, pornFraud, incorrectInfo and cancel, for implementers to handle.
 */
package com.dorvarex.guestclient.live.dialog

interface IReportListener {
    fun pornFraud()

    fun incorrectInfo()

    fun cancel()
}
