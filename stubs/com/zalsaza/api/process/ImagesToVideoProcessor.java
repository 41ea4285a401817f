// Stand-in for the ymr video SDK (com.zalsaza, not served): turns a list of pictures into a video.
// The stand-in has no encoder: it writes the first picture's bytes to the output path, on a worker
// thread, and reports the end (or the error) to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.ImageSegment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagesToVideoProcessor extends MediaJob {
    private final List<ImageSegment> images = new ArrayList<>();
    private String output;
    private float frameRate;
    private int width;
    private int height;

    public ImagesToVideoProcessor(Context context) {
    }

    public void setMediaListener(IMediaListener listener) {
        setListener(listener);
    }

    public void setFrameRate(float frameRate) {
        this.frameRate = frameRate;
    }

    public void setImageList(List<ImageSegment> list) {
        images.clear();
        images.addAll(list);
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOutputPath(String path) {
        this.output = path;
    }

    public void process() {
        runAsync("images-to-video");
    }

    @Override
    protected void work() throws IOException {
        if (images.isEmpty()) {
            throw new IOException("no picture");
        }
        copy(images.get(0).imagePath, output);
    }
}
