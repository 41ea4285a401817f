package com.yy.bi.videoeditor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The template's output: its bitrate (0 when the key is absent) and type (how it is made).
 */
public class VideoOutputBean implements Serializable {

    @SerializedName("bps")
    public int bps;

    @SerializedName("type")
    public String type;
}
