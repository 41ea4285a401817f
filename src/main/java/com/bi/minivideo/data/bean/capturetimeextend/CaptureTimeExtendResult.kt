/*
 * Response for the capture-duration query; extend reads false when absent.
 */
package com.bi.minivideo.data.bean.capturetimeextend

data class CaptureTimeExtendResult(var code: Int = -1, var data: CaptureTimeExtendResultData? = null) {

    data class CaptureTimeExtendResultData(var extend: Boolean = false)
}
