/*
 * Mutable holder for one face detection pass: face boxes and angles with their count, eye and
 * mouth key points with their count, plus frame data and an image count. reset returns every field
 * to null or zero, so one instance can be reused.
 */
package com.zalsaza.facedetection.result;

import com.orangefilter.OrangeFilter;

/**
 * 人脸识别结果结构体说明
 * 1. faceCount为识别出来的人脸数
 * 2. facePoints / faceAngles为识别出来的人脸框和人脸角度
 * 3. eyePoints / mouthPoints为识别出来的关键点数据
 */
public class FaceDetectResult {


    public OrangeFilter.OF_FrameData frameData;
    public int imageCount;

    public float[][] facePoints = null;
    public float[][] faceAngles = null;
    public int faceCount = 0;

    public float[][] eyePoints = null;
    public float[][] mouthPoints = null;
    public int pointCount = 0;
    public FaceDetectResult() {

    }

    public void reset() {
        frameData = null;
        imageCount = 0;

        facePoints = null;
        faceAngles = null;
        faceCount = 0;

        eyePoints = null;
        mouthPoints = null;
        pointCount = 0;
    }
}
