/*
 * Runnable that shows its message as a toast; a null message shows "null".
 */
package com.dorvarex.guestclient.live

import tv.athena.util.toast.ToastUtil

internal class ToastRunnable(private val message : String?) : Runnable {
    override fun run() {
        ToastUtil.show(message.toString())
    }
}
