/*
 * Burns a watermark image into a video in two ffmpeg passes. First, ScaleVideoTask shrinks the
 * image into a cache file. When that task ends, the scaled image is overlaid at the bottom right
 * of the video. Commands go through the inherited executeCmd on a single-thread executor created
 * on first use. Errors and completion are posted to the UI thread for the optional callback.
 * release cancels pending RxJava subscriptions, releases the scale task and stops the executor.
 */
package com.yy.bi.videoeditor.task;

import android.util.Log;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.thread.TaskExecutor;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.mediarecord.MediaBase;
import com.yy.bi.videoeditor.R;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddWaterMarkTask extends MediaBase {
    /**
     * Package-private because WatermarkFileObserver creates it and adds its subscription here.
     */
    CompositeDisposable disposable;
    private ScaleVideoTask scaleTask;
    private ExecutorService executor;
    private AddWaterMarkTaskCallback callback;
    private String watermarkPath;

    void scaleAndWatermark(String videoPath, File file, String outputPath) {
        File cacheFileByName = AppCacheFileUtil.getCacheFileByName("temp");
        // Preconditions: the source image and the "temp" cache directory must both exist.
        // Otherwise the task reports error code 0 with the share-fail text and stops.
        if (file == null || !file.exists() || cacheFileByName == null || !cacheFileByName.exists()) {
            notifyError(0, RuntimeContext.getContext().getString(R.string.str_share_fail));
            return;
        }
        // The file name is fixed, so each run overwrites the previous scaled image; the scale
        // command passes -y for that.
        watermarkPath = cacheFileByName.getAbsolutePath() + File.separator + "watermark_scale.png";

        scaleTask = new ScaleVideoTask();
        // Scale errors go straight to the callback. The end of scaling chains into the overlay
        // pass, so the overlay never starts on a missing image.
        scaleTask.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onError(int i, String s) {
                notifyError(i, s);

            }

            @Override
            public void onEnd() {
                addWatermark(videoPath, watermarkPath, outputPath);
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });

        // Both axes shrink to 0.4, so a 500×200 image becomes 200×80.
        scaleTask.scale(file.getAbsolutePath(), 0.4f, 0.4f, watermarkPath);

    }


    public void addWatermark(String videoPath, String watermarkPath, String outputPath) {
        // The overlay x is main_w-overlay_w, which puts the mark flush right. The y is
        // main_h-overlay_h-10, which leaves 10 pixels above the bottom. For example, a 1280×720
        // video with a 200×80 mark gives x=1080 and y=630.
        String cmd = String.format(Locale.getDefault(), "ffmpeg -i \"%s\" -vf \"movie=%s[watermark];[in][watermark] overlay=main_w-overlay_w:main_h-overlay_h-10[out]\" \"%s\""
                , videoPath, watermarkPath, outputPath);
        Log.e("AddWaterMarkTask", "addWatermark: " + cmd);


        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The listener is replaced on each call and set before the command is submitted, so
        // executeCmd reports to this overlay listener.
        setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float v) {
            }

            @Override
            public void onError(int i, String s) {
                notifyError(i, s);
            }

            @Override
            public void onEnd() {
                notifyComplete();
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });

        executor.submit(new Runnable() {
            @Override
            public void run() {
                executeCmd(cmd);
            }
        });
    }

    public void setCallback(AddWaterMarkTaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Package-private so the observer can report failures. The callback is checked when the
     * Runnable runs on the UI thread, not when it is posted.
     */
    final void notifyError(final int i, final String s) {
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(i, s);
                }

            }
        });
    }

    private void notifyComplete() {
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete();
                }

            }
        });
    }


    @Override
    public void release() {
        // Disposing the subscription first stops any further file from arriving and starting a new
        // scale pass.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (scaleTask != null) {
            scaleTask.release();
        }
        if (executor != null) {
            // shutdownNow drops any queued command and interrupts the running thread. The executor
            // cannot be reused afterwards.
            executor.shutdownNow();
        }
        super.release();
    }

    public interface AddWaterMarkTaskCallback {
        void onError(int i, String s);

        void onComplete();
    }
}
