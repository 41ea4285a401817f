/*
 * Holds process-wide exposure state in a singleton: a source code that becomes "99" when set to
 * null, and a stickers string.
 */
package com.bi.minivideo.expose.state

object ExposeConfig {
    private var sourceFrom: String = "99"
    private var lastSourceFrom: String = "99"
    private var stickers: String = ""

    fun setSourceFrom(sourceFrom: String?) {
        this.sourceFrom = sourceFrom ?: "99"
    }

    fun getSourceFrom(): String {
        return sourceFrom
    }

    fun setStickers(stickers: String) {
        this.stickers = stickers
    }
}
