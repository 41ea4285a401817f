// Stand-in for the YY media framework: one face-detection result handed to the effect renderer (the faces' points and
// the frame data that carries them).
package com.yy.mediaframework.facedetection;

import com.yy.mediaframework.gpuimage.custom.OF;

public class FacePointInfo {
    public int mFaceCount;
    public float[][] mFacePoints;
    public OF.OF_FrameData mFrameData;
}
