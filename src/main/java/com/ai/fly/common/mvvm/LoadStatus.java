/*
 * Describes a load's state for MVVM observers as a Status code plus an optional message, progress
 * value, error and extra payload. Static factories and shared constants cover the common cases.
 * Every field is public and mutable, so the shared constants must not be modified.
 */
package com.ai.fly.common.mvvm;

import androidx.annotation.IntDef;

/**
 * 加载状态描述类
 */
public class LoadStatus {

    /**
     * These instances are shared by every caller. SUCCESS_STATUS passes null, which selects the
     * String constructor, while the other three pass 0f and select the progress constructor.
     */
    public static final LoadStatus SUCCESS_STATUS = new LoadStatus(Status.SUCCESS, null);
    public static final LoadStatus LOADING_STATUS = new LoadStatus(Status.LOADING, 0f);
    public static final LoadStatus START_STATUS = new LoadStatus(Status.START, 0f);
    public static final LoadStatus CANCEL_STATUS = new LoadStatus(Status.CANCEL, 0f);

    public static LoadStatus failed(String message) {
        return new LoadStatus(Status.FAILED, message);
    }

    /**
     * A failure built from a Throwable carries it in error and leaves message null, while
     * failed(String) sets only message.
     */
    public static LoadStatus error(Throwable error) {
        return new LoadStatus(error);
    }

    public static LoadStatus errorWithExtra(Throwable error, Object extra) {
        return new LoadStatus(error, extra);
    }

    public static LoadStatus loading(float progress) {
        return new LoadStatus(Status.LOADING, progress);
    }

    public static LoadStatus success(String message) {
        return new LoadStatus(Status.SUCCESS, message);
    }

    public static LoadStatus successWithExtra(String message, Object extra) {
        return new LoadStatus(Status.SUCCESS, message, extra);
    }

    @Status
    public int status;
    public String message;
    public Object extra;
    public float progress;
    public Throwable error;

    public LoadStatus(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public LoadStatus(int status, float progress) {
        this.status = status;
        this.progress = progress;
    }

    public LoadStatus(int status, String message, Object extra) {
        this.status = status;
        this.message = message;
        this.extra = extra;
    }

    public LoadStatus(Throwable error) {
        this.status = Status.FAILED;
        this.error = error;
    }

    public LoadStatus(Throwable error, Object extra) {
        this.status = Status.FAILED;
        this.error = error;
        this.extra = extra;
    }

    @IntDef({Status.SUCCESS, Status.LOADING, Status.FAILED, Status.START, Status.CANCEL})
    public @interface Status {
        int SUCCESS = 0;

        int LOADING = 1;

        int FAILED = 2;

        int START = 3;

        int CANCEL = 4;
    }
}
