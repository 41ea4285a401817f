/*
 * Serializable record for one uploaded script material: script, scene and order ids, video and
 * cover URLs, a character string and a nested ScriptUploadVideoInfo with the cloud video's
 * details.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * String fields start as empty strings, and videoInfo starts as a fresh instance, so none is null
 * unless reassigned.
 */
@DontProguardClass
public class ScriptUploadMaterials implements Serializable {
    /** 剧本Id */
    public long id;
    /** 场景Id */
    public long sceneId;
    /** 排序 */
    public long orderNum;
    /** 视频资源地址 */
    public String videoUrl = "";
    /** 视频截图 */
    public String coverUrl = "";
    /** 角色 */
    public String character = "";
    /** 视频信息 */
    public ScriptUploadVideoInfo videoInfo = new ScriptUploadVideoInfo();

    @Override
    public String toString() {
        // videoInfo is appended through its own toString, so its fields print inline.
        return "ScriptUploadMaterials{" +
                "id=" + id +
                ", sceneId=" + sceneId +
                ", orderNum=" + orderNum +
                ", videoUrl='" + videoUrl + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", character='" + character + '\'' +
                ", videoInfo=" + videoInfo +
                '}';
    }
}
