package com.duowan.minivideo.main.camera.localvideo;

/**
 * Progress of a frame-taking job: count of the expectedCount frames are written into path.
 */
public class SnapshotFrame {
    public final int expectedCount;
    public final int count;
    public final String path;

    public SnapshotFrame(int expectedCount, int count, String path) {
        this.expectedCount = expectedCount;
        this.count = count;
        this.path = path;
    }
}
