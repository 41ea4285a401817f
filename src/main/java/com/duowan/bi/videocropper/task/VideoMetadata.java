/*
 * Immutable video size, rotation, duration and bitrate, with display dimensions that swap width
 * and height for quarter-turn rotations.
 */
package com.duowan.bi.videocropper.task;

public class VideoMetadata {
    public final float width;
    public final float height;
    public final int rotation;
    public final long durationMs;
    public final long bitrate;
    public final boolean rotated;

    public VideoMetadata(float width, float height, int rotation, long duration, long bitrate) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.durationMs = duration;
        this.bitrate = bitrate;
        // Only 90 and 270 swap: 1920×1080 at 90 displays as 1080×1920, while at 180 it stays
        // 1920×1080.
        this.rotated = rotation == 90 || rotation == 270;
    }

    public float getDisplayWidth() {
        return this.rotated ? this.height : this.width;
    }

    public float getDisplayHeight() {
        return this.rotated ? this.width : this.height;
    }
}
