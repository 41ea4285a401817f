package com.dorvarex.callme.feedback

import android.app.Activity

/**
 * The feedback module: set up at start, opens the feedback screen of a type, and sends a report.
 */
interface IFeedbackLogService {
    fun init()

    fun toFeedback(activity: Activity, type: Int)

    fun feedback(data: CustomFeedbackData)
}
