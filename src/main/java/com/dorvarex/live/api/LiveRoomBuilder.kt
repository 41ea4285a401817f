/*
 * Holds the context, sid and author uid for entering a room, plus mutable extras.
 */
package com.dorvarex.live.api

import android.content.Context

data class LiveRoomBuilder (
    val context: Context,
    val sid: Long,
    val authorUid: Long
) {
    var label: String = ""
    var enabled: Boolean = false
    var cover: ByteArray? = null
}
