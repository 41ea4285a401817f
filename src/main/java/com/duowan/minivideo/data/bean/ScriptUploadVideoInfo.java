/*
 * Serializable details of an uploaded cloud video: its id, resource and snapshot addresses,
 * resolution, duration, bitrate, size, two sign strings and an uploadInfo string. Every field is a
 * string that defaults to empty, and ScriptUploadMaterials embeds one instance.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * With Gson, bitrate is read from and written to the JSON key "Bitrate" through SerializedName.
 * Under Gson's default naming, every other field uses its own name as the key.
 */
@DontProguardClass
public class ScriptUploadVideoInfo implements Serializable {
    /** 云端视频id */
    public String cvodid = "";
    /** 视频资源地址 */
    public String resUrl ="";
    /** 视频截图 */
    public String snapshotaddr = "";
    /** 分辨率 */
    public String dpi = "";
    /** 时长 */
    public String duration = "";
    /** 码率 */
    @SerializedName("Bitrate")
    public String bitrate = "";
    /** 大小 */
    public String size = "";
    /** 加密标志*/
    public String finalsign = "";
    /** 加密标志*/
    public String orisign = "";
    /** 其他参数(Map转json转String) */
    public String uploadInfo = "";

    @Override
    public String toString() {
        // Each value is single-quoted, so empty strings stay visible.
        return "ScriptUploadVideoInfo{" +
                "cvodid='" + cvodid + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", dpi='" + dpi + '\'' +
                ", duration='" + duration + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", size='" + size + '\'' +
                ", finalsign='" + finalsign + '\'' +
                ", orisign='" + orisign + '\'' +
                ", uploadInfo='" + uploadInfo + '\'' +
                '}';
    }
}
