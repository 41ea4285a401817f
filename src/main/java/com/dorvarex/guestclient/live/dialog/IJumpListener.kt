/*
 * Declares one callback, jump, for an implementer to handle.
 */
package com.dorvarex.guestclient.live.dialog

interface IJumpListener {
    fun jump()
}
