// Stand-in for the ymr video SDK (com.zalsaza, not served): turns pictures into a video. The
// stand-in has no encoder: it writes the first picture's bytes to the output path, on a worker
// thread, and reports the end (or the error) to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import com.zalsaza.api.config.PictureConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PicToVideoProcessor extends MediaJob {
    private final List<PictureConfig> pictures = new ArrayList<>();
    private String output;

    public PicToVideoProcessor(Context context) {
    }

    public void setPic2MovConfig(List<PictureConfig> configs) {
        pictures.clear();
        pictures.addAll(configs);
    }

    public void setOutputVideoSize(int width, int height) {
    }

    public void setOutputVideoPath(String path) {
        this.output = path;
    }

    public void start() {
        runAsync("pic-to-video");
    }

    @Override
    protected void work() throws IOException {
        if (pictures.isEmpty()) {
            throw new IOException("no picture");
        }
        copy(pictures.get(0).path, output);
    }
}
