/*
 * Declares one listener method that receives a failure message as text.
 */
package com.dorvarex.callme.personal.callback

interface DealResourceCallback {
    fun dealFail(msg: String)
}
