package com.dralavo.davinci.util

import android.content.Context
import android.net.Uri

val Context.screenWidth: Int
    get() = resources.displayMetrics.widthPixels

val Context.screenHeight: Int
    get() = resources.displayMetrics.heightPixels

fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

/**
 * The picture size that the URL's query names (w and h, or width and height), each part falling back
 * to the given default.
 */
fun String?.getImageSizeFromUrl(defaultWidth: Int, defaultHeight: Int): IntArray {
    val uri = if (this.isNullOrEmpty()) null else Uri.parse(this)
    fun param(vararg names: String): Int? =
        names.asSequence().mapNotNull { name -> runCatching { uri?.getQueryParameter(name)?.toInt() }.getOrNull() }
            .firstOrNull { it > 0 }
    return intArrayOf(param("w", "width") ?: defaultWidth, param("h", "height") ?: defaultHeight)
}
