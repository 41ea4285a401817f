/*
 * Describes one parsed debug command: a name, a type, and either a text payload or a file path.
 */
package com.bi.minivideo.ofdebug

data class OfDebugCmd(private val cmdName: String, private val cmdType: String) {
    private var path: String = ""
    private var data: String = ""

    fun setPath(path: String) {
        this.path = path
    }

    fun setData(data: String) {
        this.data = data
    }
}
