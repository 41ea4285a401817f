/*
 * Callback through which a startup task advances or ends its queue.
 */
package com.ai.fly.biz.startup

import android.app.Activity

interface StartUpListener {
    fun onNext(activity: Activity?)
    fun onComplete()
}
