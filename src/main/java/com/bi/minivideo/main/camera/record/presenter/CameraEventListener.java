/*
 * Receives camera lifecycle callbacks and logs each one with its facing; only an open failure goes
 * further, posted on the event bus as a CameraErrorEvent for whoever subscribes.
 */
package com.bi.minivideo.main.camera.record.presenter;

import com.bi.minivideo.main.camera.record.event.CameraErrorEvent;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.toolbox.camera.core.CameraPreviewInfo;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class CameraEventListener implements ICameraEventCallback {
    @Override
    public void onCameraOpenSuccess(CameraDataUtils.CameraFacing facing) {
        KLog.info("CameraListener", "onCameraOpenSuccess" + facing);
    }

    @Override
    public void onCameraOpenFail(CameraDataUtils.CameraFacing facing, String msg) {
        KLog.info("CameraListener", "onCameraOpenFail" + facing);
        // The event carries the facing as its enum ordinal rather than the enum itself, together
        // with the failure message, so receivers must map the integer back.
        EventBus2.post(new CameraErrorEvent(facing.ordinal(), msg));
    }

    @Override
    public void onCameraPreviewParameter(CameraDataUtils.CameraFacing facing, CameraPreviewInfo cameraPreviewInfo) {
        KLog.info("CameraListener", "onCameraPreviewParameter" + facing);
    }

    @Override
    public void onCameraRelease(CameraDataUtils.CameraFacing facing) {
        KLog.info("CameraListener", "onCameraRelease" + facing);
    }

}
