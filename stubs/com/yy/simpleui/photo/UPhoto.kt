// Stand-in for the YY simple-UI library's photo source: takes a picture with the camera app (request 90) or picks
// one from the gallery (request 91); the result intent carries the picture's uri (no crop screen).
package com.yy.simpleui.photo

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import java.io.File

class UPhoto private constructor() {
    private var cropEnable = false
    private var cropOptions: UCrop.Options? = null

    fun withCropEnable(enable: Boolean): UPhoto = apply { cropEnable = enable }

    fun withCropOptions(options: UCrop.Options): UPhoto = apply { cropOptions = options }

    fun takePhoto(activity: Activity) {
        val file = File(activity.externalCacheDir ?: activity.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        lastOutput = Uri.fromFile(file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, lastOutput)
        activity.startActivityForResult(intent, REQUEST_TAKE)
    }

    fun pickFromAblum(activity: Activity) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")
        activity.startActivityForResult(intent, REQUEST_PICK)
    }

    companion object {
        const val REQUEST_TAKE = 90
        const val REQUEST_PICK = 91
        private var lastOutput: Uri? = null

        @JvmStatic
        fun of(): UPhoto = UPhoto()

        /** The picture of a result: the picked uri, or where the camera wrote. */
        @JvmStatic
        fun getOutput(data: Intent): Uri? = data.data ?: lastOutput
    }
}
