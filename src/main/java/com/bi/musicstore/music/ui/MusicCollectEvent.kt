/*
 * A SlyMessage that carries a music id, its collect flag and an optional context, which defaults
 * to null.
 */
package com.bi.musicstore.music.ui

import tv.athena.core.sly.SlyMessage

data class MusicCollectEvent(val musicId: Long, val isCollect: Boolean, val context: Any? = null) :
  SlyMessage
