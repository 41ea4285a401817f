/*
 * Gson-mapped video input of a template: a video path, one effect name and a list of effect names,
 * and a music section that splits into background music (path and volume) and the volume of the
 * original track. A nested bean is null when its JSON object is absent, and a vol value becomes 0
 * when its key is missing.
 */
package com.yy.bi.videoeditor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInputBean implements Serializable {

    @SerializedName("video_path")
    public String videoPath;
    @SerializedName("video_effect")
    public String videoEffect;
    @SerializedName("multi_video_effect")
    public List<String> multiVideoEffect;
    @SerializedName("video_music")
    public VideoMusicBean videoMusic;

    public static class VideoMusicBean implements Serializable {
        @SerializedName("bg_music")
        public BgMusicBean bgMusic;
        @SerializedName("original_music")
        public OriginalMusicBean originalMusic;
    }

    public static class BgMusicBean implements Serializable {
        @SerializedName("path")
        public String path;
        @SerializedName("vol")
        public int vol;
    }

    public static class OriginalMusicBean implements Serializable {
        @SerializedName("vol")
        public int vol;
    }
}
