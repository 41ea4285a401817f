package com.dorvarex.callme.framework.service

/**
 * Holds the common parameters that go with every request as headers.
 */
object FrameworkService {
    @JvmStatic
    var commonParams: Map<String, String> = emptyMap()
        private set

    @JvmStatic
    fun setCommonParams(params: Map<String, String>) {
        commonParams = HashMap(params)
    }
}
