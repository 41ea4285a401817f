/*
 * Export settings that wrap a VideoEditBean together with a filter, a destination path, watermark
 * values, bitrate and duration. Strings start empty and mWatermarkEffectId starts at -1.
 */
package com.duowan.minivideo.localeditor.entity;

import java.io.Serializable;

public class VideoExportBean implements Serializable {
    public String filter = "";
    public String dstPath = "";
    public VideoEditBean videoEditBean;
    public int mWatermark = 0;
    public int mWatermarkEffectId = -1;
    public int videoBitrate;
    public int videoDuration;
    public String mMagicAudioFilePath = "";

    private String genExportPath(String path) {
        String suffix = path.substring(path.lastIndexOf("."));
        String dstPath = path.replace(suffix, "_export" + suffix);
        return dstPath;
    }

    public void setVideoBitrate(int bitrate) {
        this.videoBitrate = bitrate;
    }

    /**
     * Any bitrate that is not positive falls back to 1200; for example, 0 gives 1200 and 2500
     * gives 2500.
     */
    public int getVideoBitrate() {
        if (videoBitrate > 0) {
            return videoBitrate;
        } else {
            return 1200;
        }
    }

    /**
     * Prints only filter, dstPath and the raw videoBitrate, so a stored 0 appears as 0, not as the
     * 1200 fallback.
     */
    @Override
    public String toString() {
        return "VideoExportBean{" +
                "filter=" + filter +
                ", dstPath=" + dstPath +
                ", videoBitrate=" + videoBitrate +
                '}';
    }
}
