/*
 * Shows a dialog unless its context is an Activity that is finishing or destroyed. It returns
 * whether show() was called. Non-activity contexts always show.
 */
package com.dorvarex.callme.framework.platform

import android.app.Activity
import android.app.Dialog

fun Dialog.showDialog(): Boolean {
    return if (context is Activity) {
        if ((context as Activity).isActivityExist()) {
            show()
            true
        } else {
            false
        }
    } else {
        show()
        true
    }
}
