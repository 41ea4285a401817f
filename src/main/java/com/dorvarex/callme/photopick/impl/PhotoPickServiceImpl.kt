/*
 * Registered IPhotoPickService implementation that passes every takePhoto argument unchanged to
 * PhotoPickUtils.takePhoto and adds no checks of its own.
 */
package com.dorvarex.callme.photopick.impl

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorvarex.callme.photopick.IPhotoPickService
import com.dorvarex.callme.photopick.utils.PhotoPickUtils
import tv.athena.annotation.ServiceRegister

/**
 * The annotation ties this class to IPhotoPickService so the service framework can supply it for
 * that interface.
 */
@ServiceRegister(serviceInterface = IPhotoPickService::class)
class PhotoPickServiceImpl : IPhotoPickService{
    override fun takePhoto(
        act: Activity?,
        fragment: Fragment?,
        requestCode: Int,
        method: Int,
        style: Int,
        selectedPhotos: ArrayList<String>,
        amount: Int,
        maxSize: Int,
        containVideo: Boolean
    ) {
        PhotoPickUtils.takePhoto(act, fragment, requestCode, method, style, selectedPhotos, amount, maxSize, containVideo)
    }

}
