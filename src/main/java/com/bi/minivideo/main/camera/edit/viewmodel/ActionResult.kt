package com.bi.minivideo.main.camera.edit.viewmodel

/**
 * Holds a Long state and an Int tips value as one immutable data object.
 */
data class ActionResult(val state: Long, val tips: Int)
