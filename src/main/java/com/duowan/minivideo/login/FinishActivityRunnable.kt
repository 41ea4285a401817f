/*
 * Wraps an activity's finish call in a Runnable so it can be posted to run later.
 */
package com.duowan.minivideo.login

import android.support.v4.app.FragmentActivity

internal class FinishActivityRunnable(private val activity: FragmentActivity) : Runnable {

    override fun run() {
        activity.finish()
    }
}
