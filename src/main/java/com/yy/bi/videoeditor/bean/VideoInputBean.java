package com.yy.bi.videoeditor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped video input. Each nested bean stays null when its key is missing, so check every
 * level before reading path or vol.
 */
public class VideoInputBean implements Serializable {

    @SerializedName("video_path")
    public String video_path;
    @SerializedName("video_effect")
    public String video_effect;
    @SerializedName("video_music")
    public VideoMusicBean video_music;

    public static class VideoMusicBean implements Serializable {
        @SerializedName("bg_music")
        public BgMusicBean bg_music;
        @SerializedName("original_music")
        public OriginalMusicBean original_music;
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
