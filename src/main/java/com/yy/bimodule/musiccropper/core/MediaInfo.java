package com.yy.bimodule.musiccropper.core;

/**
 * What the cropper knows of the loaded audio file.
 */
public class MediaInfo {
    public final String path;
    public final long durationMs;

    public MediaInfo(String path, long durationMs) {
        this.path = path;
        this.durationMs = durationMs;
    }
}
