package com.yy.bimodule.musiccropper;

import androidx.fragment.app.Fragment;

/**
 * Entry of the music cropper: a builder whose open() starts MusicCropActivity for a result.
 */
public class MusicCropperAPI {

    public static CropConfig.Builder fromFragment(Fragment fragment) {
        return new CropConfig.Builder(fragment);
    }
}
