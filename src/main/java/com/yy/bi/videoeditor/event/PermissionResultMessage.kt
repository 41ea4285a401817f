/*
 * Defines a SlyMessage event holding an integer request id privately.
 */
package com.yy.bi.videoeditor.event

import tv.athena.core.sly.SlyMessage

class PermissionResultMessage(private val requestId: Int) : SlyMessage
