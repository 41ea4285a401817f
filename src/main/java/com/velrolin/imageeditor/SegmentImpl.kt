/*
 * Runs on-device segmentation on bitmaps to cut out the subject, the hair or the head, or to
 * produce a colored mask. Each method copies a model directory from assets to a file path,
 * converts the source to RGB and asks SegmentUtils for a mask. It then either applies the mask to
 * the source or colors the mask and returns it. Failures are printed and turned into a null result
 * instead of being thrown.
 */
package com.velrolin.imageeditor

import android.graphics.Bitmap
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.davinci.ISegment
import com.dralavo.venus.BitmapUtils
import com.dralavo.venus.SegmentUtils
import com.dralavo.venus.VenusUtils

class SegmentImpl : ISegment {

    override fun removeBg(src: Bitmap): Bitmap? {
        try {
            val ctx = RuntimeContext.getContext()
            val modelFilePath = VenusUtils.getFilePath(ctx, "venus_segment")
            // The model files must be on disk before initVenusId reads them from modelFilePath.
            VenusUtils.copyAssetsDir(ctx, "venus_segment", modelFilePath)
            val width = src.width
            val height = src.height
            val image = BitmapUtils.toRgb(src)
            val venusId = SegmentUtils.initVenusId(modelFilePath)
            // A non-positive id means the model did not load; the source bitmap is left intact on
            // this and the other failure paths.
            if (venusId <= 0) {
                RuntimeException("create venusId failed!").printStackTrace()
                return null
            }
            // createMask gets the id, the source dimensions and the RGB data; a null mask ends the
            // call.
            val maskBitmap = SegmentUtils.createMask(venusId, width, height, image)
            if (maskBitmap == null) {
                RuntimeException("create maskBitmap failed!").printStackTrace()
                return null
            }
            SegmentUtils.refineMask(maskBitmap)
            val bitmap = SegmentUtils.applyMask(src, maskBitmap)
            // On success both the caller's source and the mask are recycled, so the caller must
            // not use src afterwards.
            src.recycle()
            maskBitmap.recycle()
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the colored subject mask itself; unlike removeBg, this does not recycle the source
     * bitmap.
     */
    override fun getAlphaMaskWithoutBg(src: Bitmap, color: Int): Bitmap? {
        try {
            val ctx = RuntimeContext.getContext()
            val modelFilePath = VenusUtils.getFilePath(ctx, "venus_segment")
            VenusUtils.copyAssetsDir(ctx, "venus_segment", modelFilePath)
            val width = src.width
            val height = src.height
            val image = BitmapUtils.toRgb(src)
            val venusId = SegmentUtils.initVenusId(modelFilePath)
            if (venusId <= 0) {
                RuntimeException("create venusId failed!").printStackTrace()
                return null
            }
            val maskBitmap = SegmentUtils.createMask(venusId, width, height, image)
            if (maskBitmap == null) {
                RuntimeException("create maskBitmap failed!").printStackTrace()
                return null
            }
            SegmentUtils.colorMask(maskBitmap, 50, color)
            return maskBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Uses the hair model; createHairMask takes no model id, so there is no id check here.
     */
    override fun fetchHair(src: Bitmap): Bitmap? {
        try {
            val ctx = RuntimeContext.getContext()
            val modelFilePath = VenusUtils.getFilePath(ctx, "venus_hair")
            VenusUtils.copyAssetsDir(ctx, "venus_hair", modelFilePath)
            val width = src.width
            val height = src.height
            val image = BitmapUtils.toRgb(src)
            val maskBitmap = SegmentUtils.createHairMask(width, height, image)
            if (maskBitmap == null) {
                Exception("fetchHair failed!").printStackTrace()
                return null
            }

            SegmentUtils.refineMask(maskBitmap)
            val bitmap = SegmentUtils.applyMask(src, maskBitmap)
            src.recycle()
            maskBitmap.recycle()
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Same flow as fetchHair, with the head model and createHeadMask.
     */
    override fun fetchHead(src: Bitmap): Bitmap? {
        try {
            val ctx = RuntimeContext.getContext()
            val modelFilePath = VenusUtils.getFilePath(ctx, "venus_head")
            VenusUtils.copyAssetsDir(ctx, "venus_head", modelFilePath)
            val width = src.width
            val height = src.height
            val image = BitmapUtils.toRgb(src)
            val maskBitmap = SegmentUtils.createHeadMask(width, height, image)
            if (maskBitmap == null) {
                Exception("fetchHead failed!").printStackTrace()
                return null
            }

            SegmentUtils.refineMask(maskBitmap)
            val bitmap = SegmentUtils.applyMask(src, maskBitmap)
            src.recycle()
            maskBitmap.recycle()
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Colors the head mask and returns it, recycling the source bitmap but not the mask, which the
     * caller now owns.
     */
    override fun getAlphaHeadMask(src: Bitmap, color: Int): Bitmap? {
        try {
            val ctx = RuntimeContext.getContext()
            val modelFilePath = VenusUtils.getFilePath(ctx, "venus_head")
            VenusUtils.copyAssetsDir(ctx, "venus_head", modelFilePath)
            val width = src.width
            val height = src.height
            val image = BitmapUtils.toRgb(src)
            val maskBitmap = SegmentUtils.createHeadMask(width, height, image)
            if (maskBitmap == null) {
                Exception("fetchHead failed!").printStackTrace()
                return null
            }
            SegmentUtils.colorMask(maskBitmap, 50, color)
            src.recycle()
            return maskBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }
}
