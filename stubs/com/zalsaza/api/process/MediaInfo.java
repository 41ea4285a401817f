// Stand-in for the media SDK (com.zalsaza.api.process): what a probe of a media file found.
package com.zalsaza.api.process;

public class MediaInfo {
    public String path;
    /** Codec names in the SDK's (ffmpeg) style: h264, mpeg4, hevc, aac, mp3 ...; null when the file has no such track. */
    public String videoCodec;
    public String audioCodec;
    public int width;
    public int height;
    /** Degrees the video is turned by (its rotation metadata). */
    public double rotate;
    /** In seconds. */
    public double duration;
}
