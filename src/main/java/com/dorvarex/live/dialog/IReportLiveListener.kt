/*
 * Callbacks for a report listener: four report reasons, plus cancel.
 */
package com.dorvarex.live.dialog

interface IReportLiveListener {
    fun harassment()
    fun pornFraud()
    fun incorrectInfo()
    fun politically()
    fun cancel()
}
