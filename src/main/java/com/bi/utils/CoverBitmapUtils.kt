/*
 * Builds lazy Supplier<Bitmap> objects that produce a cover picture for a file. Image files are
 * loaded through Glide, center-cropped to a size fitted inside 60% of the screen. Other files get
 * a video thumbnail from ThumbnailUtils. getCoverSupplier picks the source in order: an existing
 * image path, then an existing media path (classed by its file-name content type), and otherwise
 * the receiver file as a video. No file is read until get() is called on the returned supplier,
 * and the Glide path then blocks until the bitmap is ready.
 */
package com.bi.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.ThumbnailUtils
import android.provider.MediaStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.common.base.Supplier
import com.yy.mobile.util.ResolutionUtils
import com.yy.mobile.util.YYImageUtils
import java.io.File
import java.net.URLConnection

/**
 * Reading the bounds, measuring the screen and loading with Glide all happen inside the supplier,
 * so they run on whichever thread calls get(), not when the supplier is created.
 */
fun File.imageCoverSupplier(): Supplier<Bitmap> {
    return Supplier {
        val imageBounds = getImageBounds()
        val scaledBounds = getScaledBounds(imageBounds,
            (ResolutionUtils.getScreenWidth(tv.athena.util.RuntimeInfo.getAppContext()) * 0.6).toInt(),
            (ResolutionUtils.getScreenHeight(tv.athena.util.RuntimeInfo.getAppContext()) * 0.6).toInt())
        Glide
            .with(tv.athena.util.RuntimeInfo.getAppContext())
            .asBitmap()
            .load(this)
            .apply(RequestOptions.centerCropTransform())
            .submit(scaledBounds.width(), scaledBounds.height())
            .get()
    }
}

/**
 * Only the header is decoded, so no pixels are allocated and only outWidth and outHeight are of
 * use to getScaledBounds. If the file cannot be decoded, this call does not fill them in.
 */
fun File.getImageBounds(): BitmapFactory.Options {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(absolutePath, options)
    return options
}

/**
 * Fits the image inside the box, keeping its aspect ratio, and never enlarges it. A rotation of
 * 90 or 270 degrees swaps width and height. E.g. 4000x3000 into 648x1152 gives ratios 6.17 and 2.60; the
 * larger wins, giving about 648x486.
 */
fun File.getScaledBounds(options: BitmapFactory.Options,
                         slideMaxWidth: Int,
                         slideMaxHeight: Int): Rect {
    // A zero-sized box returns the raw decoded size without applying rotation.
    if (slideMaxWidth == 0 || slideMaxHeight == 0) {
        return Rect(0, 0, options.outWidth, options.outHeight)
    }
    var scale = 1f
    val rotate = YYImageUtils.getRotate(absolutePath)
    // A rotation of 0 or 180 keeps the stored orientation; any other value that is not a multiple
    // of 180 swaps the axes.
    val intrinsicWidth = if (rotate % 180 == 0) options.outWidth else options.outHeight
    val intrinsicHeight = if (rotate % 180 == 0) options.outHeight else options.outWidth
    // When the image already fits, scale stays 1, so the result equals the intrinsic size.
    if (intrinsicHeight > slideMaxHeight || intrinsicWidth > slideMaxWidth) {
        scale = if (intrinsicHeight.toFloat() /
            slideMaxHeight > intrinsicWidth.toFloat() / slideMaxWidth) {
            intrinsicHeight.toFloat() / slideMaxHeight
        } else {
            intrinsicWidth.toFloat() / slideMaxWidth
        }
    }
    // Division by the scale is truncated toward zero by toInt, so an edge can come out one pixel
    // short of the box.
    return Rect(0, 0, (intrinsicWidth.toFloat() / scale).toInt(),
        (intrinsicHeight.toFloat() / scale).toInt())
}

/**
 * Only the file-name extension is checked. An unknown extension gives null and so false, while
 * "image/png" passes because it contains "image".
 */
fun File.isImageFile(): Boolean {
    val contentType = URLConnection.guessContentTypeFromName(absolutePath)
    return contentType != null && contentType.contains("image")
}

fun File.mediaCoverSupplier(): Supplier<Bitmap> {
    return if (isImageFile()) {
        imageCoverSupplier()
    } else {
        videoCoverSupplier()
    }
}

fun File.videoCoverSupplier(): Supplier<Bitmap> {
    return Supplier {
        ThumbnailUtils.createVideoThumbnail(absolutePath,
            MediaStore.Images.Thumbnails.MINI_KIND)
    }
}

/**
 * The receiver is used only as the last fallback, read as a video, when neither path is given or
 * exists.
 */
fun File.getCoverSupplier(imagePath: String?, mediaPath: String?): Supplier<Bitmap> {
    return if (imagePath != null && fileExists(imagePath)) {
        File(imagePath).imageCoverSupplier()
    } else if (mediaPath != null && fileExists(mediaPath)) {
        File(mediaPath).mediaCoverSupplier()
    } else {
        videoCoverSupplier()
    }
}

private fun fileExists(path: String): Boolean {
    return File(path).exists()
}
