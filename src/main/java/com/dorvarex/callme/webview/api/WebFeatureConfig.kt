package com.dorvarex.callme.webview.api

import java.io.Serializable

/**
 * The features a web page is opened with: bit flags (1 JavaScript and the YYClient bridge, 2 cache, 4 clear form
 * data, 8 clear history, 16 transparent background, 32 loading dialog, 64 long-press handling).
 */
class WebFeatureConfig @JvmOverloads constructor(var features: Int = DEFAULT) : Serializable {

    fun hasFeature(feature: Int): Boolean = features and feature == feature

    companion object {
        /** What a page opens with when the caller names no features; the same as the web screen's own fallback. */
        private const val DEFAULT = 1

        @JvmStatic
        fun default(): Int = DEFAULT
    }
}
