package com.dorvarex.callme.videobeauty.repository

/**
 * The answer of the effect data sources: code 0 and the data, or another code.
 */
class ApiResult<T> {
    var code: Int = -1
    var data: T? = null
}
