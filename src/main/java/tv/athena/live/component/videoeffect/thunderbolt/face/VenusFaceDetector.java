/*
 * Runs CPU face detection on camera preview frames on its own handler thread and hands the newest
 * result to a consumer through a small recycled pool. The capture callback copies each frame into
 * imageData under bufferLock and posts message 100. Only the latest frame stays queued. The
 * handler thread snapshots the frame, works out a rotation from the camera and the device
 * direction, runs the Venus detector and fills a pooled FacePointInfo. That entry then becomes the
 * pending result under resultLock. setPreviewCallbackBufferInfo must size the buffers and init
 * must run before frames are processed; deInit clears both.
 */
package tv.athena.live.component.videoeffect.thunderbolt.face;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.orangefilter.OrangeFilterApi;
import com.thunder.livesdk.video.IVideoCaptureObserver;
import com.venus.Venus;
import com.yy.mediaframework.CameraInterface;
import com.yy.mediaframework.CameraUtils;
import com.yy.mediaframework.facedetection.FacePointInfo;
import com.yy.mediaframework.facedetection.FacePoints;
import com.yy.mediaframework.facedetection.MobileFaceDetection;
import com.yy.mediaframework.gpuimage.custom.OF;
import com.yy.mediaframework.utils.YMFLog;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.live.component.videoeffect.thunderbolt.VideoEffectLog;

public class VenusFaceDetector implements IVideoCaptureObserver, MobileFaceDetection {
    /**
     * Number of FacePointInfo entries created up front. When all of them are held by the pending
     * slot or a consumer, new results are dropped.
     */
    private final int poolSize = 5;
    /**
     * Stays at 1 in this class, so the scaled dimensions equal the image dimensions and detection
     * reads tmpBuffer directly.
     */
    private int downSampleFactor = 1;
    protected String[] modelPaths;
    protected AccDirection accDirection;
    protected AtomicBoolean faceDetectionEnabled;
    private boolean faceCreated = false;
    private byte[] imageData;
    private byte[] tmpBuffer;
    private byte[] scaledBuffer;
    private ConcurrentLinkedQueue<FacePointInfo> pointInfoPool = null;
    private AtomicBoolean initialized = new AtomicBoolean(false);   // 标志位是否初始化
    /**
     * Single instance returned by getFacePoint and updated in place on the detection thread with
     * the first face of each result.
     */
    private FacePoints facePoints = new FacePoints(0, 0, null);
    /**
     * Latest unconsumed result. Handing it out, replacing it and returning entries to it all
     * happen under resultLock.
     */
    private FacePointInfo pendingFacePointInfo;
    private Context context;
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * -1 means no detector exists. createFaceCpu returns a non-negative id on success.
     */
    private int faceId = -1;

    /**
     * Set by setPreviewCallbackBufferInfo with the shorter preview side as width. While either
     * value is 0, incoming frames are dropped.
     */
    private int imageWidth;             // 上一帧宽
    private int imageHeight;            // 上一帧高
    private int scaledWidth;
    private int scaledHeight;
    private String storageDir = Environment.getExternalStorageDirectory().getPath();
    private String[] defaultModelPaths = {storageDir + "/venus_face_data/model0.vnmodel",
            storageDir + "/venus_face_data/model1.vnmodel",
            storageDir + "/venus_face_data/model2.vnmodel",
            storageDir + "/venus_face_data/model3.vnmodel",
            storageDir + "/venus_face_data/model4.vnmodel",
            storageDir + "/venus_face_data/model5.vnmodel",
            storageDir + "/venus_face_data/model6.vnmodel",};
    private Venus.VN_FaceFrameDataArr lastResult;
    private int frameCounter;

    /**
     * When true, results are not published and tmpBuffer is reallocated on each frame.
     */
    private boolean bufferDirty;
    private boolean paused = false;

    /**
     * bufferLock guards the frame buffers, their dimensions and the init/deinit state. resultLock
     * guards the handoff of pendingFacePointInfo.
     */
    private final Object bufferLock = new Object();
    private final Object resultLock = new Object();

    /**
     * Fills the pool with poolSize entries, each with an empty frame-data object. No detector or
     * thread exists until init.
     */
    public VenusFaceDetector(Context context) {
        this.context = context.getApplicationContext();
        pointInfoPool = new ConcurrentLinkedQueue<FacePointInfo>();
        accDirection = new AccDirection(context);

        lastResult = new Venus.VN_FaceFrameDataArr();
        modelPaths = null;

        faceDetectionEnabled = new AtomicBoolean(false);
        frameCounter = 0;

        for (int i=0; i<poolSize; i++) {
            FacePointInfo facePointInfo = new FacePointInfo();
            facePointInfo.mFrameData = new OF.OF_FrameData();
            pointInfoPool.add(facePointInfo);
        }
        initialized.set(false);
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "VenusMobileFaceDetectionWrapper construct");
    }

    @Override
    public void setFaceModelPathOption(String[] Path) {
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "venus setFaceModelPathOption");
        modelPaths = Path;
    }

    @Override
    public void enableFaceDetected(boolean isNeedFaceDetected) {
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "setNeedFaceDetected:" + isNeedFaceDetected);
        faceDetectionEnabled.set(isNeedFaceDetected);
    }

    @Override
    public void init() {
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "Venus init enter");
        initFaceDetector();
        accDirection.start();
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "Venus init exit");
    }

    @Override
    public void deInit() {
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "[Preprocess][face] Venus deInit enter");
        releaseFaceDetector();
        accDirection.stop();
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper","[Preprocess][face] Venus deInit exit");
    }

    private void initFaceDetector() {
        synchronized (bufferLock) {
            // A second init without a deInit in between does nothing, so no second thread or
            // detector is created.
            if (!initialized.get()) {
                VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "[Preprocess][face] VenusMobileWrapper initSTMobile begin");
                if (modelPaths != null) {
                    for (String Path:modelPaths) {
                        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "mFaceModelPathOption: " + Path);
                    }
                    faceId = Venus.createFaceCpu(modelPaths, 0);
                } else {
                    for (String Path:defaultModelPaths) {
                        VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "mFaceModelPath: " + Path);
                    }
                    faceId = Venus.createFaceCpu(defaultModelPaths, 0);
                }
                // The handler thread below is created even when creation fails. The handler then
                // ignores every message because faceCreated stays false.
                if (faceId >= 0) {
                    VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "Venus createFaceCpu success, faceId:" + faceId);
                    faceCreated = true;
                }

                handlerThread = new HandlerThread("venus handle thread");
                handlerThread.start();

                handler = new Handler(handlerThread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            // Checked per message, so frames already queued are discarded once the
                            // detector is gone or paused.
                            if (paused || !faceCreated) {
                                return;
                            }
                            switch (msg.what) {
                                // 100 is posted by onCaptureVideoFrame for each captured frame.
                                // Its Boolean payload is always true there.
                                case 100: // new camera frame
                                    boolean unlockCamera = (Boolean) msg.obj;
                                    if (unlockCamera) {
                                        processCameraData();
                                    }
                                    break;
                                // 104 rebuilds the detector on this thread, so a rebuild never
                                // overlaps a detection run.
                                case 104: // recreate the face detector
                                    resetFaceDetector();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            YMFLog.error("VenusMobileFaceDetectionWrapper", "handleMessage  " + msg.what + " :" + YMFLog.stackTraceOf(e));
                        }
                    }
                };

            }
            // Set even when createFaceCpu failed, so isFaceDetectionInitiated can report true with
            // no working detector.
            initialized.set(true);
        }
    }

    private void releaseFaceDetector() {
        synchronized (bufferLock) {
            if (initialized.get()) {
                VideoEffectLog.info("VenusMobileFaceDetectionWrapper","[Preprocess][face] VenusMobileWrapper deInitVenus begin");
                Venus.destroyFaceCpu(faceId);
                faceId = -1;
                faceCreated = false;
                // Pending frame messages are removed before the thread quits so no further
                // detection runs on a destroyed id. Below API 18, quit is used because quitSafely
                // does not exist there.
                if (handler != null) {
                    // we dont need to process the messages
                    handler.removeCallbacksAndMessages(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                    handler = null;
                    handlerThread = null;
                }
                VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "[Preprocess][face] VenusMobileWrapper deInitVenus end");
            }
            // Dimensions are zeroed as well, so after deInit setPreviewCallbackBufferInfo must be
            // called again or every frame is rejected.
            imageData = null;
            tmpBuffer = null;
            scaledBuffer = null;
            imageWidth = 0;
            imageHeight = 0;
            initialized.set(false);
        }
    }

    @Override
    public void onCaptureVideoFrame(int width, int height, byte[] data, int size) {
        if (data == null) {
            YMFLog.error("VenusMobileFaceDetectionWrapper", "[Camera]onPreviewFrame error, data: " + data);
            return;
        }
        synchronized (bufferLock) {
            if (imageWidth !=0 && imageHeight!=0) {
                // The buffer is rebuilt when it was nulled by resetFaceDetector or the size
                // changed. For example, 720x1280 needs 720*1280*3/2 = 1,382,400 bytes.
                if (imageData == null || imageData.length != imageHeight * imageWidth * 3 / 2) {
                    imageData = new byte[imageWidth * imageHeight * 3 / 2];
                }

                // A shorter input fills only the start of the buffer, leaving the rest from the
                // previous frame. A longer one is truncated.
                System.arraycopy(data, 0, imageData, 0, Math.min(data.length, imageData.length));
            }
            else {
                YMFLog.warn(this, "[Camera]onPreviewFrame error mImageWidth or mImageHeight is 0 !!");
                return;
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        // Logs once every 101 frames to keep the log volume down.
        frameCounter++;
        if (frameCounter > 100) {
            frameCounter = 0;
            VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "===> onCaptureVideoFrame, mInited=" + initialized.get());
        }

        synchronized (bufferLock) {
            if (handler != null && initialized.get()) {
                // Dropping any still-queued frame message means the detector always works on the
                // newest frame instead of falling behind.
                handler.removeMessages(100);
                Message message = Message.obtain();
                message.what = 100;
                message.obj = true;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Runs on the handler thread. It works in two locked sections with rotation math between them,
     * so state is rechecked in the second section.
     */
    private void processCameraData() {
        // camera input
        synchronized (bufferLock) {
            if (!initialized.get()) {
                return;
            }
            // Reallocated to match the current dimensions. If imageData was nulled by a reset, the
            // length check below returns until a new frame arrives.
            if (tmpBuffer == null || bufferDirty || tmpBuffer.length !=  imageHeight * imageWidth * 3 / 2) {
                tmpBuffer = new byte[imageWidth * imageHeight * 3 / 2];
            }

            if (tmpBuffer == null || imageData == null || tmpBuffer.length !=  imageData.length){
                VideoEffectLog.debug("VenusMobileFaceDetectionWrapper", "mTmpBuffer or mImageData null");
                return;
            }
            // Snapshotting the frame means a capture callback that runs between the two locked
            // sections cannot alter the data being detected.
            System.arraycopy(imageData, 0, tmpBuffer, 0, imageData.length);
        }
        boolean isFrontCamera = false;
        if (CameraInterface.getInstance().getCameraFacing() == CameraUtils.CameraFacing.FacingFront) {
            isFrontCamera = true;
        }
        // Default 2 applies only to the back camera with direction 0. A back camera with direction
        // 2 maps to 0, and any other direction is used as is. For example, back camera direction 1
        // gives 1.
        int mobileRotation = 2;
        int rotate = AccDirection.getDirection();
        if(isFrontCamera || rotate != 0) {
            mobileRotation = rotate;
            if(!isFrontCamera && rotate == 2){
                mobileRotation = 0;
            }
        }
        // Flips by 2 when a 270-degree sensor meets an odd rotation or a 90-degree sensor an even
        // one. For example, back camera, direction 0, sensor 90: 2 is even, so it becomes 0.
        if(CameraInterface.getInstance().getCameraInfo().orientation == 270 && (mobileRotation & 1) == 1
                || CameraInterface.getInstance().getCameraInfo().orientation == 90 && (mobileRotation & 1) == 0) {
            // 0-2, 1-3, 2-0, 3-1
            mobileRotation ^= 2;
        }
        // When the display is not in its natural rotation, the direction passed to
        // processFaceResult is advanced by one, with 3 wrapping to 0. For example, direction 2
        // becomes 3.
        boolean isNaturalDir = (CameraInterface.getInstance().getDisplayRotation() == 0);
        Venus.VN_FaceFrameDataArr resultArr = new Venus.VN_FaceFrameDataArr();

        synchronized (bufferLock) {
            // deInit or a reset may have run while the lock was released, so the detector id could
            // no longer be valid.
            if (!faceCreated || !initialized.get()) {
                VideoEffectLog.debug("VenusMobileFaceDetectionWrapper", "processCameraData while mSTMobileHumanActionNative is null, just return");
                return;
            }
            if (downSampleFactor != 1) {
                OrangeFilterApi.nv12DownSample(tmpBuffer, scaledBuffer, imageHeight, imageWidth, scaledHeight, scaledWidth);
            }
            if (downSampleFactor != 1) {
                Venus.applyFaceCpu2(faceId, 7, mobileRotation, imageHeight, imageWidth, scaledBuffer, resultArr);
            }
            else {
                Venus.applyFaceCpu2(faceId, 7, mobileRotation, imageHeight, imageWidth, tmpBuffer, resultArr);
            }
            if (isNaturalDir) {
                Venus.processFaceResult(resultArr, isFrontCamera, rotate);
            }
            else {
                if (rotate == 3) {
                    Venus.processFaceResult(resultArr, isFrontCamera, 0);
                }
                else {
                    Venus.processFaceResult(resultArr, isFrontCamera, rotate + 1);
                }
            }
        }
        // Publishing happens outside bufferLock, so a new frame can be stored while the result is
        // handed off.
        if (!bufferDirty && !paused) {
            publishFaceResult(resultArr);
            lastResult = resultArr;
        }
    }

    /**
     * Fills one pooled entry from the detector output and makes it the pending result. Any
     * exception is logged and the result discarded.
     */
    private void publishFaceResult(Venus.VN_FaceFrameDataArr resultArr) {
        try {
            if (bufferDirty || resultArr == null) {
                return;
            }           // 出现Buffer不匹配，结果图像不再更新
            // An empty pool means a consumer still holds every entry. This frame's result is
            // dropped rather than allocating a new entry.
            FacePointInfo point = pointInfoPool.poll();
            if (point == null) {
                VideoEffectLog.info("VenusMobileFaceDetectionWrapper", "[Preprocess][face] not point info in queue!!!");
                return;
            }

            if (resultArr.faceCount > 0) {
                // 1.参数类成员 FrameData
                if (resultArr.faceCount != point.mFaceCount || point.mFrameData == null) {
                    point.mFrameData = new OF.OF_FrameData();
                }
                // 2.人脸点位成员
                if (resultArr.faceCount != point.mFaceCount || point.mFacePoints == null){
                    point.mFacePoints = new float[resultArr.faceCount][212];
                }
                // 3.补充参数类成员
                if (resultArr.faceCount == point.mFaceCount && point.mFrameData.faceFrameDataArr != null) {
                }
                else {
                    point.mFrameData.faceFrameDataArr = new OF.OF_FaceFrameData[resultArr.faceCount];
                    for (int i = 0; i < resultArr.faceCount; i++) {
                        point.mFrameData.faceFrameDataArr[i] = new OF.OF_FaceFrameData();
                        }
                }
                point.mFaceCount = resultArr.faceCount;

                // 更新人脸点位信息
                float facePoints[][] = point.mFacePoints;
                for (int faceIdx = 0; faceIdx < resultArr.faceCount; faceIdx++) {
                    int faceNums = resultArr.faceItemArr[faceIdx].facePoints.length / 2;
                    float[] curFacePoints = resultArr.faceItemArr[faceIdx].facePoints;
                    for (int tt = 0; tt < faceNums; tt++) {
                        facePoints[faceIdx][tt * 2] = curFacePoints[tt * 2];
                        facePoints[faceIdx][tt * 2 + 1] = curFacePoints[tt * 2 + 1];
                    }
                    point.mFrameData.faceFrameDataArr[faceIdx].facePoints = point.mFacePoints[faceIdx];
                }
            } else {
                // no face deteced
                point.mFaceCount = 0;
                if (point.mFrameData != null) {
                    point.mFrameData.faceFrameDataArr = null;
                }
            }

            // only the first face is copied into facePoints
            if (this.facePoints != null) {
                float score = 0;
                if(point.mFaceCount > 0) {
                    if(resultArr.faceItemArr != null && resultArr.faceItemArr[0] != null) {
                        score = resultArr.faceItemArr[0].scores;
                    }
                    this.facePoints.updateFacePoints(point.mFaceCount, score, new float[1][212]);
                    System.arraycopy(point.mFacePoints[0],0, this.facePoints.mFacePoints[0], 0, 212);
                }else{
                    this.facePoints.updateFacePoints(0, 0, null);
                }
            }

            // The newest result replaces the pending one, and an unconsumed older result goes back
            // to the pool, so consumers only ever see the latest frame.
            FacePointInfo old;
            synchronized (resultLock) {
                old = pendingFacePointInfo;
                pendingFacePointInfo = point;
            }
            if (old != null) {
                pointInfoPool.add(old);
            }
        }
        catch (Exception e){
            VideoEffectLog.error("VenusMobileFaceDetectionWrapper", "[face] exception:" , e);
        }
    }

    @Override
    public void setPreviewCallbackBufferInfo(int previewWidth, int previewHeight) {
        VideoEffectLog.info("VenusMobileFaceDetectionWrapper","[Preprocess][dev]setPreviewCallbackWithBuffer,previewWidth: " + previewWidth +" ,previewHeight: " + previewHeight);

        synchronized (bufferLock) {
            if (previewWidth < previewHeight){
                imageWidth = previewWidth;
                imageHeight = previewHeight;
            } else {
                imageWidth = previewHeight;
                imageHeight = previewWidth;
            }

            scaledWidth = imageWidth / downSampleFactor;
            scaledHeight = imageHeight / downSampleFactor;

            imageData = new byte[imageWidth * imageHeight * 3 / 2];
            tmpBuffer = new byte[imageWidth * imageHeight * 3 / 2];
            scaledBuffer = new byte[scaledWidth * scaledHeight * 3 / 2];
        }
    }


    @Override
    public FacePoints getFacePoint() {
        // Returns the same object every time. Its contents change whenever the detection thread
        // publishes.
        return facePoints;
    }

    @Override
    public FacePointInfo getCurrentFacePointInfo() {
            if (!initialized.get()) {
                // After deInit, a leftover result is handed out with zero faces and no points, so
                // stale coordinates are not rendered.
                if (pendingFacePointInfo != null) {
                    pendingFacePointInfo.mFaceCount = 0;
                    pendingFacePointInfo.mFacePoints= null;
                }
            }

            synchronized (resultLock) {
                FacePointInfo cur = pendingFacePointInfo;
                pendingFacePointInfo = null;
                return cur;
            }
        }

    @Override
    public void releaseFacePointInfo(FacePointInfo point) {
        synchronized (resultLock) {
            if (pendingFacePointInfo == null) {
                pendingFacePointInfo = point;
                point = null;
            }
        }

        if (point != null) {
            pointInfoPool.add(point);
        }
    }

    @Override
    public void setFaceLimit(int limit) {
    }

    /**
     * Runs on the handler thread via message 104, under resultLock only. Nulling imageData makes
     * the next captured frame reallocate it and makes processCameraData skip until then.
     */
    public void resetFaceDetector() {
        synchronized (resultLock) {
            imageData = null;
            if (pendingFacePointInfo != null) {
                pointInfoPool.add(pendingFacePointInfo);
            }
            pendingFacePointInfo = null;
            // Frames queued for the old detector id are dropped before it is destroyed.
            handler.removeMessages(100);

            Venus.destroyFaceCpu(faceId);
            if (modelPaths != null) {
                faceId = Venus.createFaceCpu(modelPaths, 0);
            } else {
                faceId = Venus.createFaceCpu(defaultModelPaths, 0);
            }

            // faceCreated follows the new id, so a failed recreation makes the handler ignore
            // frames until a later reset succeeds.
            if (faceId >= 0) {
                faceCreated = true;
            }
            else {
                faceCreated = false;
            }
        }
    }

    @Override
    public void resetFaceLimit() {
    }


    @Override
    public boolean isFaceDetectionInitiated() {
        return initialized.get();
    }
}
