/*
 * One step of startup work; it must call listener.onNext to let the queue continue.
 */
package com.ai.fly.biz.startup

import android.app.Activity

interface StartUpTask {

    fun execute(activity: Activity?, listener: StartUpListener)
}
