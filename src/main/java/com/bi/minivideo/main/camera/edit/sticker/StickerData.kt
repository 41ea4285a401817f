/*
 * Turns sticker drawables into a JSON string of StickerData entries and rebuilds drawables from
 * that string. Each entry holds the image file paths, the nine values of the drawable's matrix,
 * the frame interval and any TextStickerData. deserialize returns an empty list for null or empty
 * input. If parsing fails, it logs the error and keeps the drawables built before the failure.
 */
package com.bi.minivideo.main.camera.edit.sticker

import android.graphics.Matrix
import androidx.annotation.Keep
import com.bi.minivideo.i.GsonUtil
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData
import com.google.gson.reflect.TypeToken
import tv.athena.klog.api.KLog
import java.io.File

@Keep
data class StickerData(
    val bitmaps: List<String>,
    val matrix: FloatArray,
    val interval: Int,
    val extra: TextStickerData?
) {

    companion object {

        fun serialize(drawables: List<ResourceStickerDrawable<Any>>): String {

            return GsonUtil.toJson(drawables.map { d ->
                StickerData(
                    d.files.map { it.absolutePath },
                    FloatArray(9).apply {
                        // Matrix.getValues fills exactly nine floats, so the array size must stay
                        // 9.
                        d.matrix.getValues(this)
                    },
                    d.frameDuration,
                    d.data as? TextStickerData
                )
            })
        }

        @Suppress("UNCHECKED_CAST")
        fun deserialize(data: String?): List<ResourceStickerDrawable<Any>> {
            val list = mutableListOf<ResourceStickerDrawable<Any>>()
            if (data.isNullOrEmpty())
                return list

            try {
                val stickerDataList = GsonUtil.fromJson<ArrayList<StickerData>>(
                    data,
                    object : TypeToken<ArrayList<StickerData>>() {}.type
                )
                stickerDataList.forEach {
                    val files = it.bitmaps.map(::File)
                    // One path gives a single-image drawable; two or more paths give a multi-frame
                    // drawable that uses the saved interval.
                    val drawable = if (files.size == 1) {
                        // Without text data, the first file is passed in its place.
                        ResourceStickerDrawable(files[0], it.extra ?: files[0])
                    } else {
                        ResourceStickerDrawable(files, it.interval, it.extra ?: files[0], 2)
                    }
                    drawable.setMatrix(Matrix().apply {
                        // Restores the saved nine values, so the sticker keeps its position, scale
                        // and rotation.
                        setValues(it.matrix)
                    })
                    list.add(drawable)
                }
            } catch (e: Throwable) {
                KLog.i("StickerData", "pack Error---", e)
            }
            return list
        }
    }
}
