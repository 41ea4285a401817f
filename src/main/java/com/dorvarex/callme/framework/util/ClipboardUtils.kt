/*
 * Replaces the current primary clip with one plain-text clip; null text is copied as an empty
 * string.
 */
package com.dorvarex.callme.framework.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts plain text on the system clipboard. */
object ClipboardUtils {
    @JvmStatic
    fun copyText(context: Context, text: CharSequence?) {
        // Without a clipboard service the call does nothing.
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }
}
