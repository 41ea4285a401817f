package com.yy.bi.videoeditor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Only bps is mapped. It is 0 when the key is absent.
 */
public class VideoOutputBean implements Serializable {

    @SerializedName("bps")
    public int bps;
}
