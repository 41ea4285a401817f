/*
 * Declares two callbacks, recharge and onBack, for an implementer to handle.
 */
package com.dorvarex.guestclient.live.dialog

interface IRechargeListener {
    fun recharge()

    fun onBack()
}
