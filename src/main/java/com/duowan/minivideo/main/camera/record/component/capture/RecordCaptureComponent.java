package com.duowan.minivideo.main.camera.record.component.capture;

import android.view.View;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;

/**
 * The capture button: a tap starts a segment, the next tap stops it. Segments end by themselves
 * when the maximum recording time is reached.
 */
public class RecordCaptureComponent extends RecordComponent {
    private View captureArea;

    @Override
    public String getComponentName() {
        return "RecordCaptureComponent";
    }

    @Override
    protected void initView(View root) {
        captureArea = root.findViewById(R.id.capture_control_area);
        root.findViewById(R.id.button_capture_video).setOnClickListener(v -> onCaptureClick());
    }

    @Override
    protected View getContentView() {
        return captureArea;
    }

    private void onCaptureClick() {
        if (!recordModel.captureBtnEnable || !componentManager.isCameraReady()) {
            return;
        }
        if (recordModel.mHasStopped) {
            if (recordModel.mCaptureDuration < recordModel.mCaptureMaxTime) {
                presenter.startRecord();
            }
        } else {
            presenter.stopRecord();
        }
    }

    /** Stops the running segment once the recorded time reaches the maximum. */
    public void onProgress(float seconds) {
        if (!recordModel.mHasStopped && seconds * 1000 >= recordModel.mCaptureMaxTime) {
            presenter.stopRecord();
        }
    }
}
