package com.duowan.minivideo.main.camera.record.component.progressbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.RecordComponent;
import com.duowan.minivideo.main.camera.record.component.capture.RecordCaptureComponent;

import java.util.Locale;

/**
 * The recording progress bar and time above the preview, measured against the maximum recording
 * time.
 */
public class ProgressBarComponent extends RecordComponent {
    private View area;
    public ProgressBar progressBar;
    /** The mark of the shortest recording (2 s) and the container of the segments' end marks. */
    public View minDurationView;
    public ViewGroup breakPointContainer;
    private TextView timeView;
    private View countDownPoint;

    @Override
    public String getComponentName() {
        return "RecordProgressBar";
    }

    @Override
    protected void initView(View root) {
        area = root.findViewById(R.id.rl_progress);
        progressBar = root.findViewById(R.id.progress_horizontal);
        timeView = root.findViewById(R.id.record_time_tv);
        countDownPoint = root.findViewById(R.id.countdown_point);
        minDurationView = root.findViewById(R.id.least_point);
        breakPointContainer = root.findViewById(R.id.point_layout);
        progressBar.setMax(recordModel.mCaptureMaxTime);
    }

    @Override
    protected View getContentView() {
        return area;
    }

    /** progress: the recorded length in seconds. */
    public void setProgress(float progress) {
        int ms = Math.min((int) (progress * 1000), recordModel.mCaptureMaxTime);
        progressBar.setProgress(ms);
        timeView.setText(String.format(Locale.US, "%.1fs", ms / 1000f));
        RecordCaptureComponent capture = (RecordCaptureComponent) componentManager.getComponent("RecordCaptureComponent");
        if (capture != null) {
            capture.onProgress(progress);
        }
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void resetProgress() {
        setProgress(recordModel.mCaptureDuration / 1000f);
    }

    /** The auto-pause point (ms): the recording stops there; its mark sits at that place on the bar. */
    public void setCountDownTime(float countDownTime) {
        recordModel.mCountDownTime = (long) countDownTime;
        int max = Math.max(progressBar.getMax(), 1);
        countDownPoint.setTranslationX(progressBar.getWidth() * Math.min(countDownTime, max) / max);
        setCountDownVisibility(View.VISIBLE);
    }

    public void setCountDownVisibility(int visibility) {
        countDownPoint.setVisibility(visibility);
    }

    @Override
    public void onDraftRecovered() {
        setProgress(recordModel.mCaptureDuration / 1000f);
    }
}
