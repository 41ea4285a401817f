// Stand-in for the com.zalsaza media SDK (not served): face detection results.
package com.zalsaza.facedetection;

public interface IFaceDetectionListener {
    void onFaceStatus(int faceCount);
}
