// Stand-in for the ymr video SDK (com.zalsaza, not served): the transcoder that trims, crops and
// scales a video, with hardware or software encoding. The stand-in has no codec: it writes the
// source to the destination unchanged, on a worker thread, and reports the end (or the error).
package com.zalsaza.api.process;

import java.io.IOException;

public class MediaTranscoder extends MediaJob {
    private String src;
    private String dest;

    public MediaTranscoder(boolean hardwareEncode) {
    }

    public void setLocalName(String deviceName) {
    }

    public void setPath(String src, String dest) {
        this.src = src;
        this.dest = dest;
    }

    public void setMediaTime(float startTime, float duration) {
    }

    public void setRemoveAudio(boolean removeAudio) {
    }

    public void setOutputSize(int width, int height) {
    }

    public void setCrop(int width, int height, int left, int top) {
    }

    public void setMediaListener(IMediaListener listener) {
        setListener(listener);
    }

    public void transcode() {
        runAsync("media-transcode");
    }

    @Override
    protected void work() throws IOException {
        copy(src, dest);
    }
}
