/*
 * Shows a payment failure reason as a toast when run on the UI thread.
 */
package com.dorvarex.guestclient.live

import tv.athena.util.toast.ToastUtil

internal class FailToastRunnable(private val failReason: String?) : Runnable {
    override fun run() {
        ToastUtil.showToast(failReason.toString())
    }
}
