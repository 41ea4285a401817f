/*
 * Holds a response code, defaulting to -1, and optional data carrying one extend flag that
 * defaults to false.
 */
package com.duowan.minivideo.data.bean.capturetimeextend

data class CaptureTimeExtendResult(
        var code : Int = -1,
        var data : CaptureTimeExtendResultData? = null
) {

    data class CaptureTimeExtendResultData(
        var extend : Boolean = false
    )
}
