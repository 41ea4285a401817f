// Stand-in for the ymr video SDK (com.zalsaza, not served): lays pictures (watermarks) over a video.
// The stand-in has no encoder: it leaves the video as it is and, on a worker thread, reports the end
// (or the error when there is no video) to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.WaterMark;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkProcessor extends MediaJob {
    private final List<WaterMark> waterMarks = new ArrayList<>();
    private String videoPath;
    private float frameRate;
    private int width;
    private int height;

    public WaterMarkProcessor(Context context) {
    }

    public void setMediaListener(IMediaListener listener) {
        setListener(listener);
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setWaterMarks(List<WaterMark> marks) {
        waterMarks.clear();
        waterMarks.addAll(marks);
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The video that the watermarks go over; the result replaces it. */
    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void process() {
        runAsync("watermark");
    }

    @Override
    protected void work() throws IOException {
        if (videoPath == null || !new java.io.File(videoPath).exists()) {
            throw new IOException("no video");
        }
    }
}
