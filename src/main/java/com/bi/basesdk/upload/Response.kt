/*
 * Models a server reply whose isSuccess is true only when code is 0.
 */
package com.bi.basesdk.upload

import androidx.annotation.Keep

@Keep
data class Response(val code: Int, val message: String) {
    val isSuccess: Boolean
        get() {
            return code == 0
        }
}
