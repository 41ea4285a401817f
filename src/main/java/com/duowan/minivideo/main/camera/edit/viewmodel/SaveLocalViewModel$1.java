package com.duowan.minivideo.main.camera.edit.viewmodel;

import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.VideoSnapshotProcessor;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.SingleEmitter;

/**
 * 视频快照的回调，结束或出错后释放快照任务
 *
 */
class SaveLocalViewModel$1 implements IMediaListener {
    /**
     * Both fields must be set before any callback fires, because onEnd and onError use them
     * without null checks.
     */
    SingleEmitter<Integer> emitter;
    VideoSnapshotProcessor snapshotTask;

    @Override
    public void onExtraInfo(int errorCode, String errorMsg) {

    }

    @Override
    public void onEnd() {
        MLog.info("SaveLocalViewModel", "end snapshotVideo coverPath $coverPath");
        // The result is reported before the task is released, and the release is handed to
        // YYTaskExecutor.
        emitter.onSuccess(1);
        YYTaskExecutor.execute(() -> releaseSnapshotOnSuccess(snapshotTask));
    }

    private static void releaseSnapshotOnSuccess(VideoSnapshotProcessor task) {
        task.release();
    }

    @Override
    public void onProgress(float progress) {
        MLog.debug("SaveLocalViewModel", "progress snapshotVideo = $progress");
    }

    @Override
    public void onError(int errorType, String errorMsg) {
        MLog.error("SaveLocalViewModel", "error snapshotVideo = errorType = $errorType, error = $error");
        // The native message is wrapped in a RuntimeException. The task is released on failure as
        // well as on success.
        emitter.onError(new RuntimeException(errorMsg));
        YYTaskExecutor.execute(() -> releaseSnapshotOnError(snapshotTask));
    }

    private static void releaseSnapshotOnError(VideoSnapshotProcessor task) {
        task.release();
    }
}
