/*
 * Defines a SlyMessage event that carries no payload at all.
 */
package com.yy.bi.videoeditor.event

import tv.athena.core.sly.SlyMessage

class EmptyMessage : SlyMessage
