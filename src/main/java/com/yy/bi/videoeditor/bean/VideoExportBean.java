package com.yy.bi.videoeditor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One export of the template editor: the edit state, where the MP4 goes, and whether the
 * official watermark (watermark == 1) with its effects is drawn on it.
 */
public class VideoExportBean implements Serializable {
    public String filter = "";
    public String dstPath = "";
    public VideoEditBean videoEditBean;
    public int watermark = 0;
    public List<Integer> watermarkEffectIds = new ArrayList<>();
    public long userId;
    public int videoBitrate;
    public int videoDuration;
    public String magicAudioFilePath = "";

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    /** The bitrate set, or 1200 when none was. */
    public int getVideoBitrate() {
        return videoBitrate > 0 ? videoBitrate : 1200;
    }
}
