/*
 * Carries one Long resId, and data-class equality compares events by that id.
 */
package com.bi.minivideo.main.event

data class PlayVideoEvent(val resId: Long)
