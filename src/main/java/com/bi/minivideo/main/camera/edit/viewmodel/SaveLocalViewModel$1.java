package com.bi.minivideo.main.camera.edit.viewmodel;

import com.bi.utils.HiicatReporter;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.VideoSnapshotProcessor;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import io.reactivex.SingleEmitter;

/**
 * Passes snapshot processor callbacks to a single emitter. onError fails it and onEnd succeeds it
 * with 1.
 */
class SaveLocalViewModel$1 implements IMediaListener {
        SingleEmitter<Integer> emitter;
        VideoSnapshotProcessor processor;

        @Override
        public void onProgress(float v) {
            MLog.debug("SaveLocalViewModel", "progress snapshotVideo = $progress");
        }

        @Override
        public void onError(int errorType, String error) {
            MLog.error("SaveLocalViewModel", "error snapshotVideo = errorType = $errorType, error = $error");
            emitter.onError(new RuntimeException(error));
            // The processor is released on the task executor, not inside its own callback. onEnd
            // does the same.
            YYTaskExecutor.execute(() -> releaseOnError(processor));
        }

        private static void releaseOnError(VideoSnapshotProcessor processor) {
            processor.release();
        }

        @Override
        public void onExtraInfo(int i, String s) {
            // Extra info codes and messages are forwarded to the reporter unchanged.
            HiicatReporter.INSTANCE.logMessage(i, s);
        }

        @Override
        public void onEnd() {
            MLog.info("SaveLocalViewModel", "end snapshotVideo coverPath $coverPath");
            emitter.onSuccess(1);
            YYTaskExecutor.execute(() -> releaseOnEnd(processor));
        }

        private static void releaseOnEnd(VideoSnapshotProcessor processor) {
            processor.release();
        }
    }
