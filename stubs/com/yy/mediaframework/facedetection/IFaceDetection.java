// Stand-in for the YY media framework: a face detector the capture pipeline may use.
package com.yy.mediaframework.facedetection;

public interface IFaceDetection {
}
