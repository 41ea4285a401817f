/*
 * Runs FFmpeg command lines through a MediaCommandExecutor to trim, crop and scale videos, and
 * passes progress, errors and completion to an optional CropperListener. Each job method formats a
 * command with Locale.US and subscribes a CropObserver to the executor's progress stream. The
 * observer keeps the one active subscription in the shared disposable field, so starting a job
 * drops the previous one, and cancel() or release() ends it.
 */
package com.duowan.bi.videocropper;

import android.graphics.Rect;
import android.util.Log;

import com.bi.basesdk.util.FileUtil;
import com.bi.utils.JsonUtil;
import com.google.common.reflect.TypeToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyVideoCropper {
    private MediaCommandExecutor runner;
    private Disposable disposable;
    CropperListener listener;

    public MyVideoCropper() {
        runner = new MediaCommandExecutor();
    }

    public void setCropperListener(CropperListener listener) {
        this.listener = listener;
    }

    /**
     * The output path must contain a dot, because it is split at the last one to name the temp
     * file: "out/clip.mp4" gives "out/clip_temp_.mp4", and a path without a dot makes substring
     * throw.
     */
    public void trimAndCrop(String inputPath, float startTime, float duration, Rect outRect, int outWidth, int outHeight, int bitrate, String outputPath) {
        int index = outputPath.lastIndexOf(".");
        final String tempPath = outputPath.substring(0, index) + "_temp_" + outputPath.substring(index);
        // The first pass seeks to startTime before opening the input and writes duration seconds
        // to the temp file; Locale.US keeps the %f values written with a dot as the decimal
        // separator.
        String cmd1 = String.format(Locale.US, "ffmpeg -ss %f -i \"%s\" -t %f -preset ultrafast -r 30 -b:v %d -strict 2 -bf 0 -c copy -y \"%s\"", startTime, inputPath, duration, bitrate, tempPath);
        // The second pass crops the temp file to outRect, using its width, height, left and top in
        // that order, then scales the result to outWidth by outHeight.
        String cmd2 = String.format(Locale.US, "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -preset ultrafast -max_muxing_queue_size 9999 -y \"%s\"", tempPath, outRect.width(), outRect.height(), outRect.left, outRect.top, outWidth, outHeight, outputPath);
        Log.e("MyVideoCropper", "crop: " + cmd2);
        // concatWith starts cmd2 only after cmd1 completes. An error in cmd1 ends the chain, so
        // cmd2 never runs; the temp file is still deleted when the chain ends or is disposed.
        final boolean[] firstPassDone = {false};
        runner.executeCmdWithProgress(cmd1).doOnComplete(new Action() {
                @Override
                public void run() {
                    firstPassDone[0] = true;
                }
            }).concatWith(runner.executeCmdWithProgress(cmd2))
            .doFinally(new Action() {
                @Override
                public void run() {
                    FileUtil.delete(tempPath);
                }
            })
            .subscribe(new CropObserver() {
                // Two passes run in sequence, so each reports half of the progress.
                @Override
                public void onNext(Object progress) {
                    if (listener != null) {
                        // A reported value of 0.4 gives 0.2 during the first pass and 0.7 during
                        // the second.
                        listener.onProgress((firstPassDone[0] ? 0.5F : 0F) + (Float) progress / 2.0F);
                    }
                }

                @Override
                public void onComplete() {
                    // Deletes the temp file before the inherited onComplete notifies onEnd.
                    FileUtil.delete(tempPath);
                    super.onComplete();
                }
            });
    }

    /**
     * Crops and scales in a single pass with no trimming, at the given bitrate.
     */
    public void crop(String inputPath, Rect outRect, int outWidth, int outHeight, int bitrate, String outputPath) {
        String cmd = String.format(Locale.US, "ffmpeg -i \"%s\" -vf \"crop=%d:%d:%d:%d,scale=w=%d:h=%d\" -r 30 -bf 0 -preset ultrafast -b:v %d -strict 2 -y \"%s\"", inputPath, outRect.width(), outRect.height(), outRect.left, outRect.top, outWidth, outHeight, bitrate, outputPath);
        Log.e("MyVideoCropper", "crop: " + cmd);
        runner.executeCmdWithProgress(cmd).subscribe(new CropObserver());
    }

    /**
     * Here -ss follows -i, so the seek is applied while the input is decoded; startTime and
     * duration are whole seconds.
     */
    public void trim(String inputPath, int startTime, int duration, int bitrate, String outputPath) {
        String cmd = String.format(Locale.US, "ffmpeg -i \"%s\" -ss %d -t %d -r 30 -preset ultrafast -b:v %d -bf 0 -strict 2 -y \"%s\"", inputPath, startTime, duration, bitrate, outputPath);
        Log.e("MyVideoCropper", "crop: " + cmd);
        runner.executeCmdWithProgress(cmd).subscribe(new CropObserver());
    }


    /**
     * Disposing stops delivery to the observer and runs any doFinally cleanup, and runner.cancel()
     * is then called on the executor as well.
     */
    public void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        runner.cancel();
    }

    /**
     * Cancels the current job first, then releases the executor.
     */
    public void release() {
        cancel();
        runner.release();
    }

    class CropObserver implements Observer {

        @Override
        public void onSubscribe(Disposable d) {
            // A new subscription replaces the stored one and disposes the previous job if it is
            // still running.
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            disposable = d;
        }

        @Override
        public void onNext(Object progress) {
            if (listener != null) {
                listener.onProgress((Float) progress);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (listener != null) {
                // The error message is parsed as a JSON object of strings with the keys error,
                // type and msg. An error value of "0" is reported through onError and any other
                // value through onExtraInfo; a missing key or a non-numeric type throws.
                Map<String, String> map = (Map<String, String>) JsonUtil.fromJson(e.getMessage(), new TypeToken<HashMap<String, String>>() {
                }.getType());
                boolean isError = map.get("error").equals("0");
                int type = Integer.parseInt(map.get("type"));
                String msg = map.get("msg");
                if (isError) {
                    listener.onError(type, msg);
                } else {
                    listener.onExtraInfo(type, msg);
                }
            }
        }

        @Override
        public void onComplete() {
            if (listener != null) {
                listener.onEnd();
            }
        }
    }

    /**
     * 裁剪监听器
     */
    public interface CropperListener {
        void onProgress(float percent);

        void onError(int type, String errorMessage);

        /**
         * 附加信息
         */
        void onExtraInfo(int type, String info);

        void onEnd();
    }
}
