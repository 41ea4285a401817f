package com.bi.minivideo.main.camera.localvideo.albumchoose.data

import android.provider.MediaStore
import com.yy.mobile.config.BasicConfig
import io.reactivex.Observable

/**
 * Reads image paths from MediaStore.
 */
object AlbumDataSource {

    /**
     * Paths of the images that match selection/args, newest first when newestFirst is true.
     */
    fun getAllImagesObservable(newestFirst: Boolean, selection: String?, args: Array<String>?): Observable<List<String>> {
        return Observable.fromCallable { queryImages(newestFirst, selection, args).map { it.second } }
    }

    /**
     * (bucket id, path, bucket name) of each image; the query itself runs on the calling thread.
     */
    internal fun queryImages(newestFirst: Boolean, selection: String?, args: Array<String>?): List<Triple<Long, String, String>> {
        val order = MediaStore.Images.Media.DATE_ADDED + if (newestFirst) " DESC" else " ASC"
        val projection = arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        val result = ArrayList<Triple<Long, String, String>>()
        val cursor = BasicConfig.getInstance().appContext.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, args, order) ?: return result
        cursor.use {
            while (it.moveToNext()) {
                val path = it.getString(1) ?: continue
                result.add(Triple(it.getLong(0), path, it.getString(2) ?: ""))
            }
        }
        return result
    }
}
