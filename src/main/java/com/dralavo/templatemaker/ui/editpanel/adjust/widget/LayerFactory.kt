/*
 * Converts effect placement between background-video pixels and an on-screen edit rectangle. Both
 * create functions build a layer from an EffectWrapper and map its outer (layer) and inner
 * (content) positions in proportion from bgVideoWidth by bgVideoHeight into rect. Missing values
 * fall back to the video centre, scale 1, rotation 0, a width of 0.3 of rect and an aspect of 1.
 * fillTransformInfo runs the inverse mapping and writes a DoubleLayer's state into the
 * TransformInfo objects it is given, so a position only round-trips when the same rect and video
 * size are used both ways.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

import android.content.Context
import android.graphics.Rect
import com.dralavo.log.TaggedLogger
import com.dralavo.templatemaker.bean.EffectWrapper

class LayerFactory {

    companion object {

        /**
         * Width is set before height because height is derived from it. Example: a rect 540 wide,
         * a 1080 by 1920 video and no config give width 0.3 * 540 = 162, height 162 and x =
         * rect.left + 540 / 1080 * 540 = rect.left + 270.
         */
        @JvmStatic
        fun createStickerLayer(
            context: Context,
            ew: EffectWrapper,
            rect: Rect,
            bgVideoWidth: Int,
            bgVideoHeight: Int
        ): StickerLayer {
            return StickerLayer(context).apply {
                // Video centre, used when the transform info has no position. A zero video width
                // or height makes the mapped positions NaN or infinite.
                val TmpCenterX: Float = bgVideoWidth.toFloat() / 2
                val TmpCenterY: Float = bgVideoHeight.toFloat() / 2

                width = (ew.uiInfoConf?.width?.toFloat() ?: 0.3f) * rect.width()
                // aspect is width divided by height, so an aspect of 2 halves the height.
                height = width / (ew.uiInfoConf?.aspect?.toFloat() ?: 1f)
                x = rect.left + (ew.outerTransformInfo?.x ?: TmpCenterX) / bgVideoWidth * rect.width()
                y = rect.top + (ew.outerTransformInfo?.y ?: TmpCenterY) / bgVideoHeight * rect.height()
                scale = ew.outerTransformInfo?.scale ?: 1f
                rotation = ew.outerTransformInfo?.rotate ?: 0f
                translateX = rect.left + (ew.innerTransformInfo?.x ?: TmpCenterX) / bgVideoWidth * rect.width()
                translateY = rect.top + (ew.innerTransformInfo?.y ?: TmpCenterY) / bgVideoHeight * rect.height()
                innerScale = ew.innerTransformInfo?.scale ?: 1f
                innerRotation = ew.innerTransformInfo?.rotate ?: 0f
                TaggedLogger.info("Layers", "CreateStickerLayer, x=$x,y=$y,realWidth=$width,realHeight=$height,scale=$scale,rotation=$rotation,innerX=$translateX,innerY=$translateY,innerScale=$innerScale,innerRotation=$innerRotation" + "bgVideoWidth=$bgVideoWidth,bgVideoHeight=$bgVideoHeight")
            }
        }
        @JvmStatic
        fun createDoubleLayer(
            context: Context,
            ew: EffectWrapper,
            rect: Rect,
            bgVideoWidth: Int,
            bgVideoHeight: Int
        ): DoubleLayer {
            // Same mapping as createStickerLayer, plus the scalable setting taken from the
            // template config.
            return DoubleLayer(context).apply {
                val TmpCenterX: Float = bgVideoWidth.toFloat() / 2
                val TmpCenterY: Float = bgVideoHeight.toFloat() / 2

                width = (ew.uiInfoConf?.width?.toFloat() ?: 0.3f) * rect.width()
                height = width / (ew.uiInfoConf?.aspect?.toFloat() ?: 1f)
                x = rect.left + (ew.outerTransformInfo?.x ?: TmpCenterX) / bgVideoWidth * rect.width()
                y = rect.top + (ew.outerTransformInfo?.y ?: TmpCenterY) / bgVideoHeight * rect.height()
                scale = ew.outerTransformInfo?.scale ?: 1f
                rotation = ew.outerTransformInfo?.rotate ?: 0f
                translateX = rect.left + (ew.innerTransformInfo?.x ?: TmpCenterX) / bgVideoWidth * rect.width()
                translateY = rect.top + (ew.innerTransformInfo?.y ?: TmpCenterY) / bgVideoHeight * rect.height()
                innerScale = ew.innerTransformInfo?.scale ?: 1f
                innerRotation = ew.innerTransformInfo?.rotate ?: 0f
                // Only a positionFixed of 1 makes the layer non-scalable; any other value, or a
                // missing config, leaves it scalable.
                val positionFixed = ew.uiInfoConf?.editableTemplate?.positionFixed ?: 0
                setScalable(!(positionFixed == 1))
                TaggedLogger.info("Layers", "CreateDoubleLayer, x=$x,y=$y,realWidth=$width,realHeight=$height,scale=$scale,rotation=$rotation,innerX=$translateX,innerY=$translateY,innerScale=$innerScale,innerRotation=$innerRotation" + "bgVideoWidth=$bgVideoWidth,bgVideoHeight=$bgVideoHeight")
            }
        }

        /**
         * Inverse of the create mapping, writing into the passed objects in place. Example:
         * layer.x = rect.left + 270 in a rect 540 wide with a 1080-wide video gives outer.x = 540.
         * Rotation and scale are copied unchanged.
         */
        @JvmStatic
        fun fillTransformInfo(outer: EffectWrapper.TransformInfo, inner: EffectWrapper.TransformInfo, layer: DoubleLayer, editRect: Rect, bgVideoWidth: Int, bgVideoHeight: Int) {
            outer.x = (layer.x - editRect.left) / editRect.width() * bgVideoWidth.toFloat()
            outer.y = (layer.y - editRect.top) / editRect.height() * bgVideoHeight.toFloat()
            outer.rotate = layer.rotation
            outer.scale = layer.scale

            inner.x = (layer.translateX - editRect.left) / editRect.width() * bgVideoWidth.toFloat()
            inner.y = (layer.translateY - editRect.top) / editRect.height() * bgVideoHeight.toFloat()
            inner.rotate = layer.innerRotation
            inner.scale = layer.innerScale

            // Gathers the names of NaN outputs into one log line. Only NaN is checked, so an
            // infinite value from a zero-size rect with a nonzero offset is not reported.
            var mark = ""
            if (outer.x.isNaN()) {
                mark += ",outer.x is NaN"
            }
            if (outer.y.isNaN()) {
                mark += ",outer.y is NaN"
            }
            if (outer.rotate.isNaN()) {
                mark += ",outer.rotate is NaN"
            }
            if (outer.scale.isNaN()) {
                mark += ",outer.scale is NaN"
            }
            if (inner.x.isNaN()) {
                mark += ",inner.x is NaN"
            }
            if (inner.y.isNaN()) {
                mark += ",inner.y is NaN"
            }
            if (inner.rotate.isNaN()) {
                mark += ",inner.rotate is NaN"
            }
            if (inner.scale.isNaN()) {
                mark += ",inner.scale is NaN"
            }
            // Logs only when at least one NaN was found; the computed values are kept either way.
            if (mark != "") {
                TaggedLogger.info("Layers", "covertTransform $mark, editRect{w=${editRect.width()},h={editRect.width()}},bgVideoWidth=$bgVideoWidth,bgVideoHeight=$bgVideoHeight")
            }
        }
    }
}
