// Stand-in for the com.zalsaza media SDK (not served): the camera recorder. There is no camera and
// no encoder: it keeps the settings it is given, answers the preview at once, measures a recording
// by the clock (at the set speed), telling its progress while it runs, and leaves an empty file at
// the output path when it stops; a preview snapshot is a plain image of the preview's size.
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.config.TakePictureConfig;
import com.zalsaza.api.config.TakePictureParam;
import com.zalsaza.facedetection.IFaceDetectionListener;
import com.zalsaza.gpuimagefilter.filter.RecordFilterSessionWrapper;
import com.zalsaza.mediarecord.IBlurBitmapCallback;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.toolbox.camera.core.ICameraEventCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoRecorder implements IVideoRecord {

    /** How often a running recording tells its progress (ms). */
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final RecordFilterSessionWrapper filterSession = new RecordFilterSessionWrapper();
    private final ResolutionType resolution;
    private IVideoRecordListener recordListener;
    private IAudioRecordListener audioRecordListener;
    private MediaRecordErrorListener errorListener;
    private ICameraEventCallback cameraEventCallback;
    private IFaceDetectionListener faceDetectionListener;
    private IMediaInfoRequireListener mediaInfoRequireListener;
    private IBlurBitmapCallback blurBitmapCallback;
    private IPreviewSnapshotListener previewSnapshotListener;
    private IOriginalPreviewSnapshotListener originalPreviewSnapshotListener;
    private IChangeAspectRatioListener aspectRatioListener;
    private ICameraPreviewCallbackListener previewCallbackListener;
    private TakePictureConfig takePictureConfig;
    private CameraDataUtils.CameraFacing facing = CameraDataUtils.CameraFacing.FacingFront;
    private CameraDataUtils.FlashMode flashMode = CameraDataUtils.FlashMode.FlashOff;
    private AspectRatioType aspectRatio = AspectRatioType.ASPECT_RATIO_16_9;
    private String outputPath;
    private String yyVersion;
    private int width = 720;
    private int height = 1280;
    private int zoom;
    private int captureMode;
    private int maxRecordDuration;
    private float speed = 1f;
    private boolean previewing;
    private boolean recording;
    private boolean audioEnabled = true;
    private boolean mirror;
    private long recordStart;
    private long recordedMs;
    private boolean videoRecordEnabled = true;
    private String backgroundMusic;
    private long musicStart;
    private long musicEnd;
    private boolean musicLoop;
    private long musicDelay;
    private final Handler clock = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            if (recordListener != null) {
                recordListener.onProgress(getRecordDuration() / 1000f);
            }
            clock.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public VideoRecorder(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
        this.resolution = resolution;
    }

    public ResolutionType getResolution() {
        return resolution;
    }

    @Override
    public void setRecordListener(IVideoRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    @Override
    public void startPreview(IVideoPreviewListener previewListener) throws VideoRecordException {
        previewing = true;
        if (cameraEventCallback != null) {
            cameraEventCallback.onCameraOpenSuccess(facing);
        }
        if (previewListener != null) {
            previewListener.onStart();
        }
    }

    @Override
    public void recoveryPreview() {
        previewing = true;
    }

    @Override
    public void startRecord() {
        if (recording) {
            return;
        }
        recording = true;
        recordStart = SystemClock.elapsedRealtime();
        if (recordListener != null) {
            recordListener.onStart(true);
        }
        clock.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void stopRecord() {
        if (!recording) {
            return;
        }
        recording = false;
        clock.removeCallbacks(progressTick);
        long segment = (long) ((SystemClock.elapsedRealtime() - recordStart) / speed);
        recordedMs += segment;
        boolean written = writeOutput();
        if (recordListener != null) {
            recordListener.onProgress(recordedMs / 1000f);
            recordListener.onStop(written);
        }
    }

    public void pauseRecord() {
        stopRecord();
    }

    private boolean writeOutput() {
        if (outputPath == null) {
            return false;
        }
        File file = new File(outputPath);
        try {
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            if (errorListener != null) {
                errorListener.onVideoRecordError(-1, e.getMessage());
            }
            return false;
        }
    }

    public long getRecordDuration() {
        if (recording) {
            return recordedMs + (long) ((SystemClock.elapsedRealtime() - recordStart) / speed);
        }
        return recordedMs;
    }

    public void setMaxRecordDuration(int maxTimeInMS) {
        this.maxRecordDuration = maxTimeInMS;
    }

    public int getMaxRecordDuration() {
        return maxRecordDuration;
    }

    /** Records a clip of a material; the stand-in records nothing and answers -1 (not started). */
    public int startRecordClip(String materialPath, long srcStartTime, long srcEndTime, boolean timeRegulation, long recordTime) {
        return -1;
    }

    public int startRecordClip(String materialPath, long srcStartTime, long srcEndTime, boolean timeRegulation, long recordTime, boolean withSys) {
        return -1;
    }

    @Override
    public void onResume() throws VideoRecordException {
        previewing = true;
    }

    @Override
    public void onPause() {
        stopRecord();
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    @Override
    public void setRecordSpeed(float rate) {
        if (rate > 0) {
            speed = rate;
        }
    }

    @Override
    public void setOfDeviceLevel(int level) {
    }

    @Override
    public void setBitRateModel(int modelIndex) {
    }

    @Override
    public void setEncodeType(int type) {
    }

    @Override
    public void focusAndMetering(float x, float y, boolean isAutoRecovery) {
    }

    @Override
    public void cancelFocusAndMetering() {
    }

    @Override
    public void setCameraFacing(CameraDataUtils.CameraFacing cameraFacing) throws VideoRecordException {
        this.facing = cameraFacing;
    }

    @Override
    public void switchCamera() {
        facing = facing == CameraDataUtils.CameraFacing.FacingFront
                ? CameraDataUtils.CameraFacing.FacingBack : CameraDataUtils.CameraFacing.FacingFront;
        if (cameraEventCallback != null) {
            cameraEventCallback.onCameraOpenSuccess(facing);
        }
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(zoom, getMaxZoom()));
    }

    /** A zoom given as a float is rounded to the nearest step. */
    public void setZoom(float zoom) {
        setZoom(Math.round(zoom));
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    @Override
    public Rect getCurrentVideoRect() {
        return new Rect(0, 0, width, height);
    }

    @Override
    public void setGopSize(int gopSize) {
    }

    @Override
    public CameraDataUtils.CameraFacing getCameraFacing() {
        return facing;
    }

    @Override
    public void setAudioRecordListener(IAudioRecordListener audioRecordListener) {
        this.audioRecordListener = audioRecordListener;
    }

    public void setMediaRecordErrorListener(MediaRecordErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setEnableAudioRecord(boolean needAudioRecord) {
        this.audioEnabled = needAudioRecord;
    }

    @Override
    public void setEnableProfile(boolean enable) {
    }

    @Override
    public boolean isRecordEnabeled() {
        return audioEnabled;
    }

    @Override
    public void setFaceDetectionListener(IFaceDetectionListener listener) {
        this.faceDetectionListener = listener;
    }

    @Override
    public RecordFilterSessionWrapper getRecordFilterSessionWrapper() {
        return filterSession;
    }

    @Override
    public void setFlashMode(CameraDataUtils.FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public CameraDataUtils.FlashMode getFlashMode() {
        return flashMode;
    }

    @Override
    public Rect getFinalPreviewRectByAspect(AspectRatioType type) {
        return new Rect(0, 0, width, height);
    }

    @Override
    public void setAspectRatio(AspectRatioType type, int targetWidth, int targetHeight) {
        this.aspectRatio = type;
        if (aspectRatioListener != null) {
            aspectRatioListener.onChangeAspectRatio(true);
        }
    }

    @Override
    public void setAspectRatioListener(IChangeAspectRatioListener listener) {
        this.aspectRatioListener = listener;
    }

    /** No camera picture: the snapshot is a plain image of the preview's size; the listener hears 0, or -1 when it could not be written. */
    @Override
    public void takePreviewSnapshot(String resultPath, int rectX, int rectY, int rectWidth, int rectHeight, boolean removeWatermark) {
        int result = writeSnapshot(resultPath);
        if (previewSnapshotListener != null) {
            previewSnapshotListener.onScreenSnapshot(result, resultPath);
        }
    }

    private int writeSnapshot(String path) {
        if (path == null) {
            return -1;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        try (OutputStream out = new FileOutputStream(file)) {
            boolean png = path.toLowerCase().endsWith(".png");
            return frame.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } finally {
            frame.recycle();
        }
    }

    @Override
    public void setPreviewSnapshotListener(IPreviewSnapshotListener listener) {
        this.previewSnapshotListener = listener;
    }

    @Override
    public void takeOriginalPreviewSnapshot(String resultPath, int rectX, int rectY, int rectWidth, int rectHeight, boolean isOnlyRecordSurface) {
        int result = writeSnapshot(resultPath);
        if (originalPreviewSnapshotListener != null) {
            originalPreviewSnapshotListener.onScreenSnapshot(result, resultPath);
        }
    }

    @Override
    public void setOriginalPreviewSnapshotListener(IOriginalPreviewSnapshotListener listener) {
        this.originalPreviewSnapshotListener = listener;
    }

    @Override
    public void setCameraEventCallback(ICameraEventCallback cameraEventCallback) {
        this.cameraEventCallback = cameraEventCallback;
    }

    @Override
    public void setMediaInfoRequireListener(IMediaInfoRequireListener listener) {
        this.mediaInfoRequireListener = listener;
    }

    @Override
    public void setAspectWithDynamicEffect(boolean withDynamicEffect) {
    }

    @Override
    public void setYyVersion(String yyVersion) {
        this.yyVersion = yyVersion;
    }

    @Override
    public void setBlurBitmapCallBack(IBlurBitmapCallback iBlurBitmapCallback) {
        this.blurBitmapCallback = iBlurBitmapCallback;
    }

    @Override
    public void takePicture(TakePictureParam takePictureParam) {
    }

    @Override
    public void setTakePictureConfig(TakePictureConfig takePictureConfig) {
        this.takePictureConfig = takePictureConfig;
    }

    public void setCaptureMode(int captureMode) {
        this.captureMode = captureMode;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    /** No frames pass: Integer.MIN_VALUE says that no data was read. */
    public int getFrameData(float[] data, int type) {
        return Integer.MIN_VALUE;
    }

    /** Restarts the recorded-time count of the next segment at the given time (ms). */
    public void setRecordStartTime(long startMs) {
        recordedMs = startMs;
    }

    public void setVideoRecordEnabled(boolean enabled) {
        videoRecordEnabled = enabled;
    }

    public boolean isVideoRecordEnabled() {
        return videoRecordEnabled;
    }

    /** The output size goes back to the default. */
    public void resetOutputSize() {
        width = 720;
        height = 1280;
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setBackgroundMusic(String path, long start, long end, boolean loop, long delay) {
        backgroundMusic = path;
        musicStart = start;
        musicEnd = end;
        musicLoop = loop;
        musicDelay = delay;
    }

    public void clearBackgroundMusic() {
        backgroundMusic = null;
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    @Override
    public void release() {
        stopRecord();
        previewing = false;
        if (cameraEventCallback != null) {
            cameraEventCallback.onCameraRelease(facing);
        }
    }

    @Override
    public void setPreviewFlipX() {
        mirror = !mirror;
    }

    @Override
    public void syncFinalPreviewRect(int parentWidth, int parentHeight) {
    }

    @Override
    public void setPreviewCallbackListener(ICameraPreviewCallbackListener previewShake) {
        this.previewCallbackListener = previewShake;
    }

    @Override
    public void setPreviewRectOffset(int left, int top) {
    }
}
