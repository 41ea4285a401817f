/*
 * Keeps private state codes and a currentState of -1 inside this singleton.
 */
package com.bi.utils

object StateConstants {
    private const val STATE_CODE_1 = 1
    private const val STATE_CODE_2 = 2
    private const val STATE_CODE_6 = 6
    private const val STATE_CODE_7 = 7

    private var currentState = -1

}
