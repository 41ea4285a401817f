/*
 * SlyMessage event that carries only the isPreviewPage flag.
 */
package com.yy.preview.event

import tv.athena.core.sly.SlyMessage

data class PreviewFragmentChanged(val isPreviewPage: Boolean) : SlyMessage
