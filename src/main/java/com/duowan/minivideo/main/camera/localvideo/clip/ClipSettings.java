package com.duowan.minivideo.main.camera.localvideo.clip;

/**
 * The clip panel's state for one clip (times in ms): the whole length, the span one screen of the
 * strip shows (clipDuration), the part kept (startTime..endTime), the playing position, the strip's
 * scroll and rotation, and how its frames are taken: frameCount a screen, totalFrameCount in all,
 * requested a screen (clipDuration) at a time from snapshotStartTime (s).
 */
public class ClipSettings {
    public int totalDuration;
    public int clipDuration;
    public int maxDuration;
    public int selectedDuration;
    /** The shortest part that may be kept. */
    public int minClipLength = 1000;
    public int startTime;
    public int endTime;
    public int mProgress;
    public int speed;
    public float rotateAngle;
    public int scrollX;
    public int scrollOffset;
    public int frameCount = 10;
    public int totalFrameCount;
    public int snapshotsPerRequest;
    public int snapshotsRequested;
    public int snapshotStartTime;

    /** The frames start over: none requested yet. */
    public void reset() {
        snapshotsRequested = 0;
        snapshotStartTime = 0;
    }

    @Override
    public String toString() {
        return "ClipSettings{" + startTime + ".." + endTime + " of " + totalDuration + ", clip " + clipDuration
                + ", rotate " + rotateAngle + ", scroll " + scrollX + ", frames " + snapshotsRequested + "/" + totalFrameCount
                + " from " + snapshotStartTime + "s}";
    }
}
