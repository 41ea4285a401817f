// Stand-in for the YY media framework: a face detector for the capture pipeline (its models, its life, the frame size,
// and the results it hands out).
package com.yy.mediaframework.facedetection;

public interface MobileFaceDetection extends IFaceDetection {
    void setFaceModelPathOption(String[] paths);

    void enableFaceDetected(boolean enable);

    void init();

    void deInit();

    void setPreviewCallbackBufferInfo(int previewWidth, int previewHeight);

    FacePoints getFacePoint();

    FacePointInfo getCurrentFacePointInfo();

    void releaseFacePointInfo(FacePointInfo point);

    void setFaceLimit(int limit);

    void resetFaceLimit();

    boolean isFaceDetectionInitiated();
}
