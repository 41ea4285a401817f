package com.yy.bi.videoeditor.event

import tv.athena.core.sly.SlyMessage

/**
 * Sly event: the editor's preview is to pause (true) or may play on (false).
 */
class PreviewPauseEvent(val pause: Boolean) : SlyMessage
