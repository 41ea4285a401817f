package com.yy.bi.videoeditor.util

import android.Manifest
import android.app.Activity
import androidx.core.app.ActivityCompat

/** Asks for the storage access that a template's user files need. */
object PermissionUtils {
    fun requestPermission(activity: Activity, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
    }
}
