package com.dorvarex.callme.feedback

import android.app.Activity

/**
 * The feedback module: set up at start, and opens the feedback screen of a type.
 */
interface IFeedbackLogService {
    fun init()

    fun toFeedback(activity: Activity, type: Int)
}
