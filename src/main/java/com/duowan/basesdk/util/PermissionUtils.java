package com.duowan.basesdk.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.yy.mobile.config.BasicConfig;

/**
 * Whether the app holds the camera and microphone permissions.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    private static boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(BasicConfig.getInstance().getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the camera is not needed or its permission is held. */
    public static boolean checkCameraPermission(boolean requireCamera) {
        return !requireCamera || granted(Manifest.permission.CAMERA);
    }

    public static boolean checkMicPermission() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }
}
