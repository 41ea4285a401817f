// Stand-in for the YY media framework's camera (a device, not rebuilt): this host has no camera; the one it reports
// is the front camera, mounted at 270 degrees as front cameras are, on a display in its natural rotation.
package com.yy.mediaframework;

import android.hardware.Camera;

public class CameraInterface {
    private static final CameraInterface INSTANCE = new CameraInterface();
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    private CameraInterface() {
        cameraInfo.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        cameraInfo.orientation = 270;
    }

    public static CameraInterface getInstance() {
        return INSTANCE;
    }

    public CameraUtils.CameraFacing getCameraFacing() {
        return CameraUtils.CameraFacing.FacingFront;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int getDisplayRotation() {
        return 0;
    }
}
