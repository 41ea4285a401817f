/*
 * Builds ffmpeg command lines for clipping, image-to-video, scaling and format conversion, records
 * each as lastCommand, and runs it through MediaBase.executeCmd on one lazily created
 * single-thread executor. With one thread, commands run one at a time in submission order. The
 * public methods return at once, and release stops the executor with shutdownNow before releasing
 * the base.
 */
package com.yy.bi.videoeditor.util;

import android.util.Log;

import com.zalsaza.mediarecord.MediaBase;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VeFFmpegHelper extends MediaBase {
    public void clipVideo(String inVideoPath, int startMs, int endMs, String outVideoPath) {
        // Milliseconds become seconds, so start 1500 and end 4000 give -ss 1.5 -t 2.5; -c copy
        // copies the streams without re-encoding.
        float startInSecond = startMs / 1000f;
        float durationInSecond = (endMs - startMs) / 1000f;
        String commandStr = String.format(Locale.US,
                "ffmpeg -i \"%s\" -ss %s -t %s -c copy \"%s\"",
                inVideoPath,
                String.valueOf(startInSecond),
                String.valueOf(durationInSecond),
                outVideoPath);
        // Overwritten before the work runs, so it names the latest request, not the one currently
        // executing.
        lastCommand = commandStr;
        Log.i("VeFFMpegHelper", "clip video duraiton : " + commandStr);

        // Created on first use and then reused, which is what keeps the commands in sequence.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(() -> runClip(commandStr));
    }

    private void runClip(String cmdStr) {
        executeCmd(cmdStr);
    }


    public void imageToVideo(String imagePath, int width, int height, int videoDuration, String outVideoPath) {
        // Milliseconds become seconds, so 2500 gives -t 2.5; -loop 1 repeats the single image at 1
        // fps until -t ends it, and -y overwrites an existing output.
        float realTime = videoDuration / 1000f;
        String commandStr = String.format(Locale.US,
                "ffmpeg -loop 1 -i \"%s\" -r 1 -pix_fmt yuv420p -vcodec libx264 -vf 'scale=%d:%d' -t %s -y \"%s\"",
                imagePath,
                width,
                height,
                String.valueOf(realTime),
                outVideoPath);
        lastCommand = commandStr;
        Log.i("VeFFMpegHelper", "imageToVideo: " + commandStr);
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(() -> runImageToVideo(commandStr));
    }

    private void runImageToVideo(String cmdStr) {
        executeCmd(cmdStr);
    }

    public void scaleVideo(String inFilePath, int width, int height, String outFilePath) {
        String commandStr = String.format(Locale.US, "ffmpeg -i \"%s\" -vf scale=%d:%d \"%s\"", inFilePath, width, height, outFilePath);
        lastCommand = commandStr;
        Log.i("VeFFMpegHelper", "scaleVideo: " + commandStr);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(() -> runScale(commandStr));
    }

    private void runScale(String cmdStr) {
        executeCmd(cmdStr);
    }


    public void videoToGif(String inFilePath, String outFileName) {
        // No codec options are given, so ffmpeg picks the output format from outFileName's
        // extension.
        String commandStr = String.format(Locale.US, "ffmpeg -i \"%s\" \"%s\"", inFilePath, outFileName);
        lastCommand = commandStr;
        Log.i("VeFFMpegHelper", "videoToGif: " + commandStr);

        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(() -> runVideoToGif(commandStr));

    }

    private void runVideoToGif(String cmdStr) {
        executeCmd(cmdStr);
    }

    /**
     * Null until the first command is queued.
     */
    private ExecutorService executor;
    private String lastCommand;

    public String getLastCommand() {
        return lastCommand;
    }

    @Override
    public void release() {
        if (executor != null) {
            // shutdownNow interrupts the running command's thread and drops queued ones; the field
            // keeps the shut-down executor, so later submissions on this helper are rejected.
            executor.shutdownNow();
        }
        super.release();
    }
}
