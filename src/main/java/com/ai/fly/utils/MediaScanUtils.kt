/*
 * Makes a file on disk visible to the media library. It first inserts a MediaStore row describing
 * the file, then broadcasts a media-scan request for the file's URI. The file must exist, or an
 * IOException is thrown before anything is written.
 */
package com.ai.fly.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import java.io.IOException

object MediaScanUtils {

    private val VIDEO_MIME = "video" + "/" + "*"
    private val IMAGE_MIME = "image" + "/" + "*"

    /**
     * 插入多媒体文件到媒体库
     */
    @Throws(IOException::class)
    fun insertMediaFile(context: Context, file: File) {
        if (!file.exists()) throw IOException("File NOT exist! " + file.absolutePath)
        // The application context is used for both the resolver and the broadcast, so the caller's
        // context is not held.
        val contextApp = context.applicationContext
        val resolver = contextApp.contentResolver
        var mime = IMAGE_MIME
        // The check is case-sensitive and looks only at ".mp4". Every other file, including other
        // video extensions, is recorded as an image.
        if (file.name.endsWith(".mp4")) {
            mime = VIDEO_MIME
        }
        // If there is no resolver the row insert is skipped, but the scan broadcast below is still
        // sent.
        if (resolver != null) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, file.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime)
            // The target table follows the MIME choice above: the video collection for ".mp4" and
            // the image collection otherwise.
            resolver.insert(
                if (mime == VIDEO_MIME) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
        }

        // scan
        val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        scanIntent.data = uri
        contextApp.sendBroadcast(scanIntent)
    }

}
