package com.dorvarex.callme.feedback.photopick

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorvarex.callme.photopick.IPhotoPickService
import tv.athena.core.axis.ServiceAxis

/** Asks the app's photo pick service for photos; the chosen paths come back to the caller's onActivityResult. */
object PhotoPicker {
    fun pick(activity: Activity?, fragment: Fragment?, requestCode: Int, method: Int, style: Int,
             selectedPhotos: ArrayList<String>, amount: Int, maxSize: Int) {
        ServiceAxis.getService(IPhotoPickService::class.java)
            ?.takePhoto(activity, fragment, requestCode, method, style, selectedPhotos, amount, maxSize, false)
    }
}
