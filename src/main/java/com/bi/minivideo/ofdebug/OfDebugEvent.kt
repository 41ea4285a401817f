/*
 * Pairs an event code with an optional command; equality compares only the code.
 */
package com.bi.minivideo.ofdebug

data class OfDebugEvent(val event: Int) {
    private var cmd: OfDebugCmd? = null

    fun setCmd(cmd: OfDebugCmd?) {
        this.cmd = cmd
    }
}
