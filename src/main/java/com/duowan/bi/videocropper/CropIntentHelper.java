/*
 * Entry points for callers: builders for a crop configuration from an Activity or a Fragment, the
 * extra key that carries it, and a result-code pass-through.
 */
package com.duowan.bi.videocropper;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class CropIntentHelper {

    public static CropConfig.CropConfigBuilder newBuilder(Activity context) {
        return new CropConfig.CropConfigBuilder(context);
    }

    public static CropConfig.CropConfigBuilder newBuilder(Fragment context) {
        return new CropConfig.CropConfigBuilder(context);
    }

    public static int resolveResultCode(int requestCode, int resultCode, Intent intent) {
        return resultCode;
    }

    static final String EXTRA_CONFIG = "CONFIG";
}
