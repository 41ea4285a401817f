// Stand-in for the ymr video SDK (com.zalsaza, not served): takes frames of a video as JPEG files.
// The stand-in has no decoder: it writes the asked number of plain grey frames of the asked size
// (named <tracer><index>.jpg) into the output folder, on a worker thread, and reports the end (or
// the error) to the listener.
package com.zalsaza.api.process;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class VideoSnapshotProcessor extends MediaJob {
    private String outputDir;
    private String tracer = "";
    private int count = 1;
    private int width = 64;
    private int height = 64;
    private int quality = 80;

    public void setDataSource(String src, String outputDir) {
        this.outputDir = outputDir;
    }

    public void setImageNameTracer(String tracer) {
        this.tracer = tracer;
    }

    public void setFrameCount(int count) {
        this.count = count;
    }

    public void setSnapshotSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setJpegQuality(int quality) {
        this.quality = quality;
    }

    /** Frames between start and start + duration, in ms. */
    public void startClip(int start, int duration) {
        runAsync("video-snapshot");
    }

    /** Frames from the given second on. */
    public void start(double startSeconds) {
        runAsync("video-snapshot");
    }

    @Override
    protected void work() throws IOException {
        File dir = new File(outputDir);
        dir.mkdirs();
        Bitmap frame = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        for (int i = 0; i < count && !cancelled; i++) {
            try (OutputStream os = new FileOutputStream(new File(dir, tracer + i + ".jpg"))) {
                frame.compress(Bitmap.CompressFormat.JPEG, quality, os);
            }
            IMediaListener l = listener;
            if (l != null) l.onProgress((i + 1) / (float) Math.max(1, count));
        }
        frame.recycle();
    }
}
