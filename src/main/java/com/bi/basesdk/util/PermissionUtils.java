package com.bi.basesdk.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.yy.mobile.config.BasicConfig;

/**
 * Whether the app holds the permissions recording needs.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(BasicConfig.getInstance().getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasRecordPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    /** The camera permission covers the front and the back camera alike. */
    public static boolean hasCameraPermission(boolean isFront) {
        return granted(Manifest.permission.CAMERA);
    }
}
