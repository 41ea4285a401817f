/*
 * Serializable record of one performance work to upload: its title, cover URL and cloud video URL,
 * each defaulting to an empty string.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ScriptUploadPerformanceWorks implements Serializable {
    /** 视频标题 */
    public String title ="";
    /** 封面url */
    public String coverUrl = "";
    /** 云端视频url */
    public String videoUrl = "";

    @Override
    public String toString() {
        // Each string is single-quoted, so an empty value still shows in the output.
        return "ScriptUploadPerformanceWorks{" +
                "title='" + title + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
