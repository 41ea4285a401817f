package com.duowan.minivideo.camera;

/**
 * What the media SDK's probe reads of a file: its size in pixels, its length in seconds and the
 * names of its video and audio codecs (null when it has no such stream).
 */
public class ZalsaZaMediaInfo {
    public String path;
    public int width;
    public int height;
    public double duration;
    public String videoCodecName;
    public String audioCodecName;

    public double getDuration() {
        return duration;
    }

    public String getVideoCodecName() {
        return videoCodecName;
    }

    public String getAudioCodecName() {
        return audioCodecName;
    }
}
