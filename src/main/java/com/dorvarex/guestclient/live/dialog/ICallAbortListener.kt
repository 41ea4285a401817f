/*
 * Declares two callbacks, cancel and goAway, for an implementer to handle.
 */
package com.dorvarex.guestclient.live.dialog

interface ICallAbortListener {
    fun cancel()

    fun goAway()
}
