package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import com.dralavo.davinci.util.screenHeight
import com.dralavo.davinci.util.screenWidth
import kotlin.math.min

class ImageLayer(context: Context) : TransformableLayer(context) {
    private var bitmap4: Bitmap? = null

    // Bitmap
    override fun getBitmap(): Bitmap? {
        return bitmap4
    }

    override fun setBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            val targetWidth = context.screenWidth * 2 / 3.0f
            val targetHeight = context.screenHeight * 2 / 3.0f
            val scaleWidth = targetWidth / bitmap.width
            val scaleHeight = targetHeight / bitmap.height
            // The bitmap is fitted inside two thirds of the screen. For example, on a 1080x1920
            // screen a 2160x1280 bitmap gets min(720/2160, 1280/1280) = 0.333. A null bitmap
            // leaves scale2 unchanged.
            scale2 = min(scaleWidth, scaleHeight)
        }
        bitmap4 = bitmap
    }

    override fun getRectPaint2(): TransformableLayer {
        val h2 = ImageLayer(context)
        h2.setBitmap(getBitmap())
        // Runs after setBitmap so the copy keeps this layer's scale instead of the refitted one.
        h2.scale2 = scale2
        h2.isFlipped = isFlipped
        h2.rotation2 = rotation2
        h2.rotation = rotation + 5 * density
        h2.scale = scale + 5 * density
        h2.operateListener = operateListener
        return h2
    }

    override fun duplicate(): Layer {
        return getRectPaint2()
    }
}
