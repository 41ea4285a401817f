// Stand-in for the YY media framework: a GPU texture processor the capture pipeline may use.
package com.yy.mediaframework.gpuimage.custom;

public interface IGPUProcess {
}
