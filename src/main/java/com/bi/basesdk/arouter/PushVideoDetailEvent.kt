/*
 * SlyMessage event carrying a single private Long value, pushResId.
 */
package com.bi.basesdk.arouter

import tv.athena.core.sly.SlyMessage

data class PushVideoDetailEvent(private val pushResId: Long) : SlyMessage
