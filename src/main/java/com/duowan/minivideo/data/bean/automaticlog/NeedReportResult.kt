/*
 * Holds a response code, an optional message and metadata, and an optional nested Data with a
 * boolean flag and a start and end pair of longs.
 */
package com.duowan.minivideo.data.bean.automaticlog

import com.yy.mobile.util.DontProguardClass

data class NeedReportResult(
        var code: Int = -1,
        var data: Data? = null,
        var message: String? = null,
        var metadata: String? = null
) {

    /**
     * Called with no arguments, needReport starts false and both bounds start at 0.
     */
    @DontProguardClass
    data class Data(
        var needReport: Boolean = false,
        var start: Long = 0,
        var end: Long = 0
    )
}
