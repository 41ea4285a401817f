/*
 * Adapts a plain Kotlin lambda to ShakeDetector.ShakeListener by invoking it on every shake.
 */
package com.bi.baseui.detector

internal class ShakeListenerAdapter(private val callback: () -> Unit) : ShakeDetector.ShakeListener {
    override fun onShake() {
        callback()
    }
}
