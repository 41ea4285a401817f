package com.bi.utils

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import java.io.File

/**
 * A frame of the video file as a bitmap, decoded by Glide. Nothing is decoded until get() is
 * called, and get() blocks, so it must run off the main thread.
 */
fun loadVideoThumbnail(file: File): FutureTarget<Bitmap> {
    return Glide.with(com.dralavo.commonutil.system.RuntimeContext.getContext()).asBitmap().load(file).submit()
}
