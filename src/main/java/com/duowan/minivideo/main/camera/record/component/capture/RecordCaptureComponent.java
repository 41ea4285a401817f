package com.duowan.minivideo.main.camera.record.component.capture;

import android.view.View;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;
import com.duowan.minivideo.main.camera.record.component.progressbar.ProgressBarComponent;
import com.duowan.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.countdown.ShortVideoCountdown;

/**
 * The capture button: a tap starts a segment, the next tap stops it. Segments end by themselves
 * when the maximum recording time or the countdown panel's pause point is reached. With a delay
 * chosen in the countdown panel, the segment starts after the counting down fragment finishes.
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
            ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).commitClipActions();
            if (recordModel.mCaptureDuration < recordModel.mCaptureMaxTime) {
                if (recordModel.mCaptureReadyMode > 0) {
                    startCountdown(recordModel.mCaptureReadyMode);
                } else {
                    presenter.startRecord();
                }
            }
        } else {
            presenter.stopRecord();
        }
    }

    private void startCountdown(int seconds) {
        recordModel.captureBtnEnable = false;
        ShortVideoCountdown countdown = ShortVideoCountdown.newInstance(seconds);
        countdown.setListener(new ShortVideoCountdown.CountdownListener() {
            @Override
            public void onCountdownFinished() {
                recordModel.captureBtnEnable = true;
                activity.getSupportFragmentManager().beginTransaction().remove(countdown).commitAllowingStateLoss();
                presenter.startRecord();
            }

            @Override
            public void onCountdownStopped() {
                recordModel.captureBtnEnable = true;
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.camera_ready_area, countdown, "ShortVideoCountdown").commitAllowingStateLoss();
    }

    /** Stops the running segment once the recorded time reaches the maximum or the pause point. */
    public void onProgress(float seconds) {
        boolean atPausePoint = recordModel.mCountDownTime < recordModel.mCaptureMaxTime
                && seconds * 1000 >= recordModel.mCountDownTime;
        if (!recordModel.mHasStopped && (seconds * 1000 >= recordModel.mCaptureMaxTime || atPausePoint)) {
            presenter.stopRecord();
            if (atPausePoint) {
                // The pause point is used once: the next segment runs to the maximum again.
                recordModel.mCountDownTime = 60 * 1000L;
                ((ProgressBarComponent) componentManager.getComponent("RecordProgressBar"))
                        .setCountDownVisibility(View.INVISIBLE);
            }
        }
    }
}
