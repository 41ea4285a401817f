/*
 * Wraps one boolean in a SlyMessage; isRecord returns it unchanged.
 */
package com.yy.bi.videoeditor.event

import tv.athena.core.sly.SlyMessage

class RecordMessage(private val record: Boolean) : SlyMessage {

    fun isRecord(): Boolean {
        return record
    }
}
