/*
 * Wraps a possibly null path in a SlyMessage; getPath returns it unchanged.
 */
package com.yy.bi.videoeditor.event

import org.jetbrains.annotations.Nullable
import tv.athena.core.sly.SlyMessage

class PathMessage(@Nullable private val path: String?) : SlyMessage {
    fun getPath(): String? = path
}
