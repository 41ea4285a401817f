/*
 * Runs one ffmpeg scale filter that multiplies the input width and height by the given factors and
 * writes to outputPath. The -y flag overwrites an existing output. Each command is queued on a
 * single-thread executor created on first use, so calls run one at a time in order. Progress,
 * errors and the end are reported through the listener set on MediaBase.
 */
package com.yy.bi.videoeditor.task;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScaleVideoTask extends MediaBase {
    private ExecutorService executor;

    public void scale(String videoPath, float scaleX, float scaleY, String outputPath) {
        // The %s placeholder formats a float with Float.toString, so 0.4f becomes 0.4 under any
        // default locale.
        String cmd = String.format(Locale.getDefault(), "ffmpeg -y -i \"%s\" -vf \"scale = iw * %s:ih * %s\" \"%s\""
                , videoPath, scaleX, scaleY, outputPath);

        Log.e("AddWaterMarkTask", "scale: " + cmd);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                executeCmd(cmd);
            }
        });
    }

    @Override
    public void release() {

        // Stops this task's executor before the base class releases its own state.
        if (executor != null) {
            executor.shutdownNow();
        }
        super.release();
    }
}
