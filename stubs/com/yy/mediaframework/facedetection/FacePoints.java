// Stand-in for the YY media framework: the latest faces found (count, score of the first, and their points).
package com.yy.mediaframework.facedetection;

public class FacePoints {
    public int mFaceCount;
    public float mScore;
    public float[][] mFacePoints;

    public FacePoints(int faceCount, float score, float[][] facePoints) {
        updateFacePoints(faceCount, score, facePoints);
    }

    public void updateFacePoints(int faceCount, float score, float[][] facePoints) {
        mFaceCount = faceCount;
        mScore = score;
        mFacePoints = facePoints;
    }
}
