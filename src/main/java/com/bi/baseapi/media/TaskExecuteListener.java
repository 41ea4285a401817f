/*
 * Callbacks for a running task: a cancel check plus error, done and cancel outcomes.
 */
package com.bi.baseapi.media;

/**
 * 任务执行状态
 */
public interface TaskExecuteListener {

    boolean isCanceled();

    void onError(VideoEditException exception);

    void onDone();

    void onCancel();
}
