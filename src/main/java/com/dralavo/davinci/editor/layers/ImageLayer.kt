/*
 * An image layer that sizes a new bitmap to fit two thirds of the screen, and copies itself as an
 * ImageLayer.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import com.dralavo.davinci.util.screenHeight
import com.dralavo.davinci.util.screenWidth
import kotlin.math.min

class ImageLayer(context: Context) : TransformableLayer(context) {
    private var layerBitmap: Bitmap? = null

    // Bitmap
    override fun getBitmap(): Bitmap? {
        return layerBitmap
    }

    /**
     * scale2 is the smaller of the two fit ratios, so the whole bitmap fits. Example: on a
     * 1080x1920 screen the target is 720x1280, and a 1440x1440 bitmap gets min(0.5, 0.889) = 0.5.
     * A null bitmap leaves scale2 unchanged.
     */
    override fun setBitmap(bitmap: Bitmap?) {
        if (bitmap != null) {
            val targetWidth = context.screenWidth * 2 / 3.0f
            val targetHeight = context.screenHeight * 2 / 3.0f
            val scaleWidth = targetWidth / bitmap.width
            val scaleHeight = targetHeight / bitmap.height
            scale2 = min(scaleWidth, scaleHeight)
        }
        layerBitmap = bitmap
    }

    /**
     * The copy shares the same Bitmap object and is shifted 5dp on both center axes. The scale2
     * that setBitmap computes is then overwritten with this layer's scale2.
     */
    override fun copy(): TransformableLayer {
        val layer = ImageLayer(context)
        layer.setBitmap(getBitmap())
        layer.scale2 = scale2
        layer.isFlipped = isFlipped
        layer.rotation2 = rotation2
        layer.rotation = rotation + 5 * density
        layer.scale = scale + 5 * density
        layer.operateListener = operateListener
        return layer
    }

    override fun duplicate(): Layer {
        return copy()
    }
}
