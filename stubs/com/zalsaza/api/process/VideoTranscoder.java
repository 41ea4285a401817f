// Stand-in for the ymr video SDK (com.zalsaza, not served): transcodes, trims, rotates and scales a
// video. The stand-in has no codec: it writes the source to the destination unchanged, on a worker
// thread, and reports the end (or the error) to the listener.
package com.zalsaza.api.process;

import android.content.Context;

import java.io.IOException;

public class VideoTranscoder extends MediaJob {
    private String src;
    private String dest;

    public VideoTranscoder(Context context) {
    }

    public void setVideoPath(String src, String dest) {
        this.src = src;
        this.dest = dest;
    }

    public void setDeviceInfo(String deviceInfo) {
    }

    public void setRotate(float rotate) {
    }

    public void setClipRange(float startSeconds, float lengthSeconds) {
    }

    public void setDestSize(int width, int height) {
    }

    public void start() {
        runAsync("video-transcode");
    }

    @Override
    protected void work() throws IOException {
        copy(src, dest);
    }
}
