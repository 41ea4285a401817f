// Stand-in for the YY media framework: a listener of the capture's pre-processing (no member is called here).
package com.yy.mediaframework.facedetection;

public interface IPreProcessListener {
}
