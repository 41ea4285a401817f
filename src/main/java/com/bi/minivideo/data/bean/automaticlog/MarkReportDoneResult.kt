/*
 * Holds the markReportDone response; code stays -1 unless the server sets it.
 */
package com.bi.minivideo.data.bean.automaticlog

data class MarkReportDoneResult(var code: Int = -1, var message: String? = null)
