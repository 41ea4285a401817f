/*
 * Reads the picture's size in a bounds-only decode, picks a power-of-two sample size from it, then
 * opens the uri again for the real decode.
 */
package com.dralavo.davinci.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/**
 * Decodes a picture no larger than needed for the requested size.
 */
object BitmapLoader {

    /** Returns null when the picture can't be read. */
    @JvmStatic
    fun loadBitmap(context: Context, uri: Uri, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The bounds-only decode allocates no pixels; a null stream makes the whole load return
        // null.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds); Unit }
            ?: return null
        var sample = 1
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while the halved picture still covers both sides, so 4000x3000 asked at
            // 1000x700 gives sample 4 (1000x750); a zero or negative size keeps 1.
            while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2
            }
        }
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        // A fresh stream is needed because the first one was read and closed.
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }
}
