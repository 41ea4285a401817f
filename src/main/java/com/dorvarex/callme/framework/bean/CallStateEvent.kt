/*
 * Wraps one mutable isAccept flag; @Keep shields it from code shrinking.
 */
package com.dorvarex.callme.framework.bean

import androidx.annotation.Keep

@Keep
data class CallStateEvent(
    var isAccept: Boolean
)
