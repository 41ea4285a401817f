package com.bi.baseapi.media;

import android.graphics.Rect;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Crops a picture to the shape of a mask image; the result comes back to the fragment's
 * onActivityResult under requestCode.
 */
public interface IVECropService {
    void startMaskCrop(Fragment fragment, Uri srcUri, Uri maskUri, Rect rect, String outputPath, int requestCode);
}
