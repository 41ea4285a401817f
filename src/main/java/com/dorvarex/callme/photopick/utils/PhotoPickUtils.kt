package com.dorvarex.callme.photopick.utils

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.dorvarex.callme.photopick.PictureTakerActivity

/**
 * Starts the picture taker for a caller; the chosen paths come back to the caller's onActivityResult under
 * requestCode ("portrait_clip_key").
 */
object PhotoPickUtils {

    /**
     * method: 1 camera, 2 one photo from the gallery, 3 several photos from the album; style picks the
     * taker's controller; amount and maxSize bound an album pick (a maxSize of 0 or less keeps the taker's own).
     */
    @JvmStatic
    fun takePhoto(act: Activity?, fragment: Fragment?, requestCode: Int, method: Int, style: Int,
                  selectedPhotos: ArrayList<String>, amount: Int, maxSize: Int, containVideo: Boolean) {
        val context = act ?: fragment?.activity ?: return
        val intent = Intent(context, PictureTakerActivity::class.java)
        intent.putExtra("take_photo_method_key", method)
        intent.putExtra("act_style_key", style)
        intent.putStringArrayListExtra("act_extra_key_selected", selectedPhotos)
        intent.putExtra("params_picture_amount", amount)
        if (maxSize > 0) {
            intent.putExtra("params_picture_max_size", maxSize)
        }
        intent.putExtra("is_contain_video", containVideo)
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            context.startActivityForResult(intent, requestCode)
        }
    }
}
