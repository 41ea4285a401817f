/*
 * Holds one message string that callers can read but not assign.
 */
package com.dorvarex.callme.framework.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class ToastUnicastRequest {

    var msg: String? = null
        private set
}
