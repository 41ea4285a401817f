/*
 * Wraps one LocalEffectItem in a SlyMessage so a chosen filter item travels as a message.
 */
package com.bi.minivideo.main.camera.filter.event

import com.bi.minivideo.main.camera.edit.model.LocalEffectItem

import tv.athena.core.sly.SlyMessage

class FilterItemEvent constructor(val filterItem: LocalEffectItem) : SlyMessage
