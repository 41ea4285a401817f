/*
 * Builds the editor's layers from bitmaps, file paths or text settings, so callers get a layer
 * that is already filled in. Builders that take a path first read the display size into companion
 * fields. They then pass that size and a file Uri to BitmapLoader and give the loaded bitmap to
 * the new layer. Background, mask and transparent layers get the canvas size in their
 * constructors, while transformable, image and text layers are set up through setters after
 * construction.
 */
package com.dralavo.davinci.editor.layers

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.dralavo.davinci.util.BitmapLoader
import java.io.File
import kotlin.jvm.JvmStatic

class LayerFactory {

    companion object {

        /**
         * Display width and height in pixels, shared by every call; zero means they have not been
         * read yet, and initScreenSize fills them.
         */
        private var screenWidth: Int = 0

        private var screenHeight: Int = 0

        @JvmStatic
        fun createBitmapLayer(ctx: Context, bitmap: Bitmap): TransformableLayer {
            return TransformableLayer(ctx).apply {
                setBitmap(bitmap)
            }
        }

        @JvmStatic
        fun createBitmapLayerFromPath(ctx: Context, path: String): TransformableLayer {
            return TransformableLayer(ctx).apply {
                // Must run before the loadBitmap call below, so the size arguments are not still
                // zero on the first load.
                initScreenSize(ctx)
                setBitmap(
                    BitmapLoader
                        .loadBitmap(ctx, Uri.fromFile(File(path)), screenWidth, screenHeight)
                )
            }
        }

        @JvmStatic
        fun createTransparentBgLayer(
            ctx: Context,
            bgWidth: Int,
            bgHeight: Int,
            canvasWidth: Int,
            canvasHeight: Int
        ): TransparentBgLayer {
            return TransparentBgLayer(ctx, bgWidth, bgHeight, canvasWidth, canvasHeight)
        }

        @JvmStatic
        fun createImageBgLayer(
            ctx: Context,
            imgBgBitmap: Bitmap,
            canvasWidth: Int,
            canvasHeight: Int
        ): BitmapLayer {
            return BitmapLayer(ctx, imgBgBitmap, canvasWidth, canvasHeight)
        }

        @JvmStatic
        fun createImageBgLayerFromPath(
            ctx: Context,
            path: String,
            canvasWidth: Int,
            canvasHeight: Int
        ): BitmapLayer {
            initScreenSize(ctx)
            // The bitmap is loaded with the display size, while the layer itself is given the
            // canvas size.
            val bitmap = BitmapLoader
                .loadBitmap(ctx, Uri.fromFile(File(path)), screenWidth, screenHeight)
            return BitmapLayer(ctx, bitmap, canvasWidth, canvasHeight)
        }

        @JvmStatic
        fun createImageLayerFromPath(ctx: Context, imagePath: String): ImageLayer {
            return ImageLayer(ctx).apply {
                initScreenSize(ctx)
                setBitmap(
                    BitmapLoader
                        .loadBitmap(ctx, Uri.fromFile(File(imagePath)), screenWidth, screenHeight)
                )
            }
        }

        @JvmStatic
        fun createImageMaskLayer(
            ctx: Context,
            imgBgBitmap: Bitmap,
            canvasWidth: Int,
            canvasHeight: Int
        ): DimmedBitmapLayer {
            return DimmedBitmapLayer(ctx, imgBgBitmap, canvasWidth, canvasHeight)
        }

        fun createTextLayer(
            ctx: Context,
            text: String,
            textColor: Int,
            bgColor: Int,
            rotation: Float,
            scale: Float
        ): TextLayer {
            return TextLayer(ctx).apply {
                this.rotation = rotation
                this.scale = scale
                setTextColor(textColor)
                setColor(bgColor)
                setText(text)
            }
        }

        /**
         * Reads the display metrics only while either cached value is zero, so later calls keep
         * using the first reading even if the display size changes, for example after rotation.
         */
        private fun initScreenSize(ctx: Context) {
            if (screenWidth == 0 || screenHeight == 0) {
                val metrics = ctx.resources.displayMetrics
                screenWidth = metrics.widthPixels
                screenHeight = metrics.heightPixels
            }
        }
    }
}
