/*
 * Wraps one VideoRecorder: the screen calls initRecorder, then startPreview, then pairs of
 * startRecord and stopRecord for each segment. Every call except startPreview does nothing, or
 * returns 0 or false, before initRecorder. Recorder callbacks are posted to the main thread for
 * the CaptureView. Progress and the model's capture duration subtract droppedMs, the recorder time
 * that the model no longer counts. stopRecord updates the model's segment count, duration and
 * breakpoint stack.
 */
package com.duowan.minivideo.main.camera.record.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.util.log.MLog;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.api.videorecord.IVideoRecordListener;
import com.zalsaza.api.videorecord.VideoRecorder;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.mediarecord.VideoRecordException;

/**
 * Drives the camera recorder for the record screen: preview, segments, speed, and the audio
 * data that the rhythm effects read. Recorder events go back to the CaptureView on the main thread.
 */
public class CapturePresenter {
    private static final String TAG = "CapturePresenter";
    /** Capture states: idle, recording, stopped after at least one segment. */
    public static final int CAPTURE_IDLE = 0;
    /**
     * Set by startRecord and left by stopRecord; nothing here returns it to CAPTURE_IDLE.
     */
    public static final int CAPTURE_RECORDING = 1;
    public static final int CAPTURE_STOPPED = 2;

    private final Context context;
    private final CaptureView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until initRecorder.
     */
    private VideoRecorder recorder;
    private int captureState = CAPTURE_IDLE;
    /**
     * Read only by audioFrequencyData.
     */
    private boolean audioFrequencyEnabled;
    /** The recorder's total time that is not in the model's recording (deleted or clipped segments). */
    private volatile long droppedMs;

    public CapturePresenter(Context context, CaptureView view) {
        this.context = context;
        this.view = view;
    }

    public void initRecorder(VideoSurfaceView surfaceView, int bitRate, int frameRate, int height, int width,
                             boolean frontCamera) {
        // The resolution type is fixed at 540p whatever sizes are passed; setVideoSize receives
        // width first.
        recorder = new VideoRecorder(context, surfaceView, ResolutionType.R540P);
        recorder.setVideoSize(width, height);
        try {
            // A failure to set the facing is only logged, and setup continues with the recorder's
            // default.
            recorder.setCameraFacing(frontCamera ? CameraDataUtils.CameraFacing.FacingFront
                    : CameraDataUtils.CameraFacing.FacingBack);
        } catch (VideoRecordException e) {
            MLog.error(TAG, "setCameraFacing", e);
        }
        recorder.setRecordListener(new IVideoRecordListener() {
            @Override
            public void onStart(boolean success) {
                // Recorder callbacks may come on another thread, so each one is posted to the main
                // looper.
                mainHandler.post(view::onRecordStart);
            }

            @Override
            public void onStop(boolean success) {
                mainHandler.post(view::onRecordStop);
            }

            @Override
            public void onProgress(float seconds) {
                // Shows the model's time. For example, with 2000 ms dropped, a recorder at 9.5 s
                // reports 7.5 s.
                mainHandler.post(() -> view.onRecordProgress(seconds - droppedMs / 1000f));
            }
        });
        MLog.info(TAG, "initRecorder bitRate %d frameRate %d %dx%d", bitRate, frameRate, width, height);
    }

    /** onStarted runs once the camera preview is up; a failed open is told to the view only. */
    public void startPreview(Runnable onStarted) {
        try {
            // The view hears success before onStarted runs; onStarted does not run if startPreview
            // throws.
            recorder.startPreview(() -> {
                view.setCameraOpenResult(true);
                onStarted.run();
            });
        } catch (VideoRecordException e) {
            MLog.error(TAG, "startPreview", e);
            view.setCameraOpenResult(false);
        }
    }

    public boolean isPreviewing() {
        // False before initRecorder.
        return recorder != null && recorder.isPreviewing();
    }

    public void onResume() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.onResume();
        } catch (VideoRecordException e) {
            MLog.error(TAG, "onResume", e);
        }
    }

    public void onPause() {
        if (recorder != null) {
            recorder.onPause();
        }
    }

    public void setRecordSpeed(float speed) {
        if (recorder != null) {
            recorder.setRecordSpeed(speed);
        }
    }

    public void enableAudioFrequencyCalculate(boolean enable) {
        audioFrequencyEnabled = enable;
    }

    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        if (recorder != null) {
            recorder.setMediaInfoRequireListener(listener);
        }
    }

    /** Position in the recorded audio, in ms. */
    public long getAudioTime() {
        // Returns 0 before initRecorder.
        return recorder == null ? 0 : recorder.getRecordDuration();
    }

    /**
     * Fills out with the spectrum of the audio being recorded. Nothing is written while the
     * calculation is off or the recorder reads no frame.
     */
    public void audioFrequencyData(float[] out, int count) {
        if (!audioFrequencyEnabled || recorder == null) {
            return;
        }
        // A fresh buffer of count floats on every call; Integer.MIN_VALUE from getFrameData means
        // no frame was read.
        float[] data = new float[count];
        if (recorder.getFrameData(data, 0) != Integer.MIN_VALUE) {
            // Copies at most out.length values. For example, count 256 into a 128-slot array
            // copies 128.
            System.arraycopy(data, 0, out, 0, Math.min(count, out.length));
        }
    }

    /** Starts a new segment into the model's save path. */
    public boolean startRecord() {
        // Refuses a second start while a segment is recording.
        if (recorder == null || captureState == CAPTURE_RECORDING) {
            return false;
        }
        RecordModel model = view.getRecordModel();
        // Each segment gets its own file, numbered by the segments done so far. For example, save
        // path "v" with 2 breakpoints gives "v_2.mp4".
        recorder.setOutputPath(model.mSaveVideoPath + "_" + model.mBreakPoints + ".mp4");
        // For example, if the recorder shows 8000 ms but the model keeps 6000 ms (a segment was
        // deleted), droppedMs becomes 2000.
        droppedMs = recorder.getRecordDuration() - model.mCaptureDuration;
        captureState = CAPTURE_RECORDING;
        model.mHasStopped = false;
        recorder.startRecord();
        return true;
    }

    public void stopRecord() {
        // Only a recording segment can be stopped, so repeated calls are ignored.
        if (recorder == null || captureState != CAPTURE_RECORDING) {
            return;
        }
        captureState = CAPTURE_STOPPED;
        RecordModel model = view.getRecordModel();
        model.mHasStopped = true;
        // Counted before the recorder stops, so the next startRecord names a new file.
        model.mBreakPoints++;
        recorder.stopRecord();
        // The kept total, without dropped time, is pushed as this segment's end time. For example,
        // 11000 - 2000 pushes 9000.
        model.mCaptureDuration = recorder.getRecordDuration() - droppedMs;
        model.mBreakPointTimes.push((int) model.mCaptureDuration);
    }

    public void switchCamera() {
        if (recorder != null) {
            recorder.switchCamera();
        }
    }

    public void setFlashOn(boolean on) {
        if (recorder != null) {
            // On uses the torch mode, so the light stays lit for video rather than flashing.
            recorder.setFlashMode(on ? CameraDataUtils.FlashMode.FlashTorch : CameraDataUtils.FlashMode.FlashOff);
        }
    }

    public int getCaptureState() {
        return captureState;
    }

    public void release() {
        if (recorder != null) {
            // Release does not null the recorder, so later calls still reach the released
            // instance.
            recorder.release();
        }
    }
}
