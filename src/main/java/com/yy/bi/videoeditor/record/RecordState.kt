/*
 * Recording lifecycle states, restored from stored integer values.
 */
package com.yy.bi.videoeditor.record

@Suppress("unused")
enum class RecordState {
    NONE,
    RECORDING,
    FINISH;

    companion object StateFactory {
        fun fromValue(value: Int): RecordState {
            return when (value) {
                0 -> NONE
                1 -> RECORDING
                2 -> FINISH
                else -> NONE
            }
        }
    }
}
