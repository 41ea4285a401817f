/*
 * Contract for starting a photo pick from either an activity or a fragment, with a request code
 * and selection options.
 */
package com.dorvarex.callme.photopick

import android.app.Activity
import androidx.fragment.app.Fragment

interface IPhotoPickService {

    fun takePhoto(act: Activity?, fragment: Fragment?, requestCode: Int, method: Int, style: Int, selectedPhotos: ArrayList<String>, amount: Int, maxSize: Int, containVideo: Boolean)
}
