/*
 * Result message posted on the event bus for recording and merging work. Each constructor sets one
 * of the two flags: the float and int forms set success, and the String forms set error, so the
 * other flag keeps its default of false. keepSource and snapshots are filled in by the poster
 * after construction.
 */
package com.bi.minivideo.main.camera.record.event;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * @Description: 录制相关
 */
public class VideoRecordEventResult implements SlyMessage {
    public VideoRecordEventResult(boolean isFinish, float progress) {
        success = isFinish;
        this.progress = progress;
    }

    /**
     * The flag is stored in success, not error, and the int is stored in code; CameraModel passes
     * true and 0 when a merge ends.
     */
    public VideoRecordEventResult(boolean isError, int errorCode) {
        success = isError;
        this.code = errorCode;
    }

    /**
     * errorType is set here, while the (boolean, int) form sets code instead.
     */
    public VideoRecordEventResult(boolean isError, int errorCode, String errorDesc) {
        error = isError;
        this.errorType = errorCode;
        this.message = errorDesc;
    }

    public VideoRecordEventResult(boolean isError, String errorDesc) {
        error = isError;
        this.message = errorDesc;
    }

    public boolean keepSource;

    public boolean success;

    public boolean error;

    public float progress;
    public String message;

    public int errorType;

    public int code;

    public List<String> snapshots = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }

    /**
     * The text leaves out code and keepSource.
     */
    @Override
    public String toString() {
        return "VideoRecordEventResult{" +
                "success=" + success +
                ", error=" + error +
                ", progress=" + progress +
                ", message='" + message + '\'' +
                ", errorType=" + errorType +
                ", snapshots=" + snapshots +
                '}';
    }
}
