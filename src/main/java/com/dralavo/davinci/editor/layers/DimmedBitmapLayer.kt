/*
 * Wraps BitmapLayer and draws at half opacity after an editable layer was the last one changed. It
 * shows at full opacity from action down until action up.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.view.MotionEvent

class DimmedBitmapLayer(context: Context, bitmap: Bitmap?, viewWidth: Int, viewHeight: Int)
    : BitmapLayer(context, bitmap, viewWidth, viewHeight) {

    /**
     * Keeps the dimmed state so onActionUp can restore it after onActionDown forced full opacity.
     */
    private var dimmed: Boolean = false

    override fun onOtherLayerChanged(layer: Layer?) {
        // Half alpha when the last changed layer is a transformable, text or ImageLayer layer.
        dimmed = (layer is TransformableLayer || layer is TextLayer || layer is ImageLayer)
        paint.alpha = if (dimmed) 127 else 255
    }

    override fun onActionDown(event: MotionEvent) {
        paint.alpha = 255
    }

    override fun onActionUp(event: MotionEvent) {
        paint.alpha = if (dimmed) 127 else 255
    }

}
