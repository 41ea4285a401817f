// Stand-in for the com.zalsaza media SDK (not served): camera events.
package com.zalsaza.toolbox.camera.core;

import com.zalsaza.api.videorecord.CameraDataUtils;

public interface ICameraEventCallback {
    void onCameraOpenSuccess(CameraDataUtils.CameraFacing facing);

    void onCameraOpenFail(CameraDataUtils.CameraFacing facing, String msg);

    void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, CameraPreviewInfo info);

    void onCameraRelease(CameraDataUtils.CameraFacing facing);
}
