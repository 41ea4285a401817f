/*
 * Two callbacks, ok and cancel, for a listener of a live-end choice.
 */
package com.dorvarex.live.dialog

interface ILiveEndListener {
    fun ok()
    fun cancel()
}
