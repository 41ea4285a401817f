// Stand-in for the ymr video SDK's face detector (com.zalsaza, not served). No detection engine is
// rebuilt: a picture handed in yields a result with its frame and no face.
package com.zalsaza.facedetection;

import android.content.Context;

import com.orangefilter.OrangeFilter;
import com.zalsaza.facedetection.result.FaceDetectResult;

public class FaceDetector {
    private static FaceDetector instance;
    private boolean imageMode;
    private FaceDetectResult result;

    public static synchronized FaceDetector getInstance(Context context) {
        if (instance == null) {
            instance = new FaceDetector();
        }
        return instance;
    }

    /** Single pictures rather than a camera stream. */
    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    /** Looks for faces in an RGBA picture of height x width. */
    public void detect(byte[] data, int height, int width, boolean rgba, int rotation, boolean mirror) {
        result = new FaceDetectResult();
        result.frameData = new OrangeFilter.OF_FrameData();
        result.frameData.imageData = data;
        result.frameData.width = width;
        result.frameData.height = height;
        result.frameData.rotateType = rotation;
        result.frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[0];
    }

    public FaceDetectResult getDetectResult() {
        return result;
    }

    public void recycleResult(FaceDetectResult detectResult) {
        if (result == detectResult) {
            result = null;
        }
    }
}
