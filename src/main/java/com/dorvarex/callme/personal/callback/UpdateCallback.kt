/*
 * Listener that reports an upload failure by an integer error code only.
 */
package com.dorvarex.callme.personal.callback

interface UpdateCallback {
    fun uploadFail(errorCode : Int)
}
