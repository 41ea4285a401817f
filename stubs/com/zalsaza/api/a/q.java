// Stand-in for the com.zalsaza media SDK (not served): the snapshot task (obfuscated name q) on the
// snapshot stand-in: setPath(video, folder), ny the file name prefix, vD the frame count, ez the size,
// vE the JPEG quality; u(second) or eA(start, duration) runs it.
package com.zalsaza.api.a;

import com.zalsaza.api.process.VideoSnapshotProcessor;

public class q extends VideoSnapshotProcessor {
    public void setPath(String src, String outputDir) {
        setDataSource(src, outputDir);
    }

    public void ny(String tracer) {
        setImageNameTracer(tracer);
    }

    public void vD(int count) {
        setFrameCount(count);
    }

    public void ez(int width, int height) {
        setSnapshotSize(width, height);
    }

    public void vE(int quality) {
        setJpegQuality(quality);
    }

    public void u(double startSeconds) {
        start(startSeconds);
    }

    public void eA(int start, int duration) {
        startClip(start, duration);
    }

    public void setMediaListener(e listener) {
        setListener(ListenerAdapter.of(listener));
    }
}
