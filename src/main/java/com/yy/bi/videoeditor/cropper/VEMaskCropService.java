/*
 * Registers a crop service that forwards mask-crop requests to VEMaskImageCropperActivity; init
 * and unInit do nothing.
 */
package com.yy.bi.videoeditor.cropper;

import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.bi.baseapi.media.IVECropService;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.AxisLifecycle;

@ServiceRegister(serviceInterface = IVECropService.class)
public class VEMaskCropService implements IVECropService, AxisLifecycle {
    @Override
    public void startMaskCrop(Fragment fragment, Uri srcUri, Uri destUri, Rect rect, String cameraTakePhotoPath, int requestCode) {
        // destUri is passed on as the mask URI and cameraTakePhotoPath as the output path, with no
        // mask background and no segmentation.
        VEMaskImageCropperActivity.startCrop(fragment, srcUri, destUri, rect, cameraTakePhotoPath, requestCode);
    }

    @Override
    public void init() {

    }

    @Override
    public void unInit() {

    }
}
