/*
 * An image view that downsamples images from resource ids and file or content URIs to about screen
 * size before showing them. Each decode runs in two passes. The first reads only the bounds, then
 * calculateInSampleSize picks a divisor, and the second decodes at that sample size in RGB_565.
 * Any failure produces a null bitmap, which is still passed to setImageBitmap.
 */
package com.dralavo.davinci.widget

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.util.Log

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

open class FitSizeImageView : AppCompatImageView {

    private val tag = "FitSizeImageView"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setImageResource(@DrawableRes resId: Int) {
        val dm = resources.displayMetrics
        // The screen's pixel size is the target, not the view's own size.
        super.setImageBitmap(decodeResourceScaled(resId, dm.widthPixels, dm.heightPixels))
    }

    override fun setImageURI(uri: Uri?) {
        val dm = resources.displayMetrics
        super.setImageBitmap(decodeUriScaled(uri, dm.widthPixels, dm.heightPixels))
    }

    private fun decodeResourceScaled(@DrawableRes resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bmp: Bitmap? = null
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        // With inJustDecodeBounds set, the decode returns no bitmap but fills outWidth and
        // outHeight for the sample-size step.
        BitmapFactory.decodeResource(resources, resId, opts)
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight)
        opts.inJustDecodeBounds = false
        // RGB_565 uses two bytes per pixel and drops alpha, which halves memory compared with
        // ARGB_8888.
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        try {
            bmp = BitmapFactory.decodeResource(resources, resId, opts)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return bmp;
    }

    private fun decodeUriScaled(uri: Uri?, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bmp: Bitmap? = null
        if (uri != null) {
            val opts = BitmapFactory.Options()
            opts.inJustDecodeBounds = true
            decodeUri(uri, opts)
            opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight)
            opts.inJustDecodeBounds = false
            opts.inPreferredConfig = Bitmap.Config.RGB_565
            try {
                bmp = decodeUri(uri, opts)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return bmp;
    }

    private fun decodeUri(uri: Uri, options: BitmapFactory.Options): Bitmap? {
        // File and content URIs are both opened through the ContentResolver. Every other scheme is
        // logged and returns null.
        when (uri.scheme) {
            ContentResolver.SCHEME_FILE,
            ContentResolver.SCHEME_CONTENT -> try {
                // If openInputStream returns null, this falls through to return null. use closes
                // the stream once decodeStream returns.
                context.contentResolver.openInputStream(uri)?.use {
                    return BitmapFactory.decodeStream(it, null, options)
                }
            } catch (e: Exception) {
                Log.e(tag, "Unable to open content: $uri", e)
            }
            ContentResolver.SCHEME_ANDROID_RESOURCE -> {
                Log.e(tag, "不支持的Uri: $uri")
            }
            else -> {
                Log.e(tag, "不支持的Uri: $uri")
            }
        }
        return null
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Width is reduced first: the divisor grows while the sampled width is more than 1.4 times
        // reqWidth. It is then checked against the height with the same 1.4 margin. Example:
        // 4000x3000 against 1080x2400 gives 4000, 2000, then 1333, which is at most 1512, and
        // 3000/3=1000 fits, so the result is 3. If the bounds pass failed, outWidth and outHeight
        // are -1 and the result is 1.
        var inSampleSize = 1
        for (attempt in 0 until Int.MAX_VALUE) {
            if (options.outWidth / inSampleSize > reqWidth
                && (options.outWidth / inSampleSize).toDouble() > reqWidth.toDouble() * 1.4) {
                inSampleSize += 1
                continue
            }
            if (options.outHeight / inSampleSize <= reqHeight
                || (options.outHeight / inSampleSize).toDouble() <= reqHeight.toDouble() * 1.4) {
                return inSampleSize
            }
            inSampleSize += 1
        }
        return inSampleSize
    }
}
