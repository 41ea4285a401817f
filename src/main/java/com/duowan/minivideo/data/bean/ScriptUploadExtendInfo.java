/*
 * Collects a script id, a costar uid, a character name, materials and performance works for an
 * upload. The list, the nested object and the string are created up front, so readers see them
 * non-null unless they are reassigned.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

/**
 *  短视频上传/草稿箱/短视频结果页，部分功能使用的额外信息
 */
@DontProguardClass
public class ScriptUploadExtendInfo {

    public long scriptId;  //剧本作品ID
    public long costarUid; //合拍关联上传uid, 0表示非合拍作品
    public String userFirstCharacter = "";   //玩家扮演角色
    public List<ScriptUploadMaterials> materials = new ArrayList<>();                 //线上埋点参数, 角色名和出场字数
    /**
     * Each instance creates its own ScriptUploadPerformanceWorks, so no two instances share this
     * nested object by default.
     */
    public ScriptUploadPerformanceWorks performanceWorks = new ScriptUploadPerformanceWorks();
    public boolean isUserChooseCoverUrl; //是否动态封面

    @Override public String toString() {
        return "ScriptUploadExtendInfo{" +
                "scriptId=" + scriptId +
                ", costarUid=" + costarUid +
                ", userFirstCharacter='" + userFirstCharacter + '\'' +
                ", materials=" + materials +
                ", performanceWorks=" + performanceWorks +
                ", isUserChooseCoverUrl=" + isUserChooseCoverUrl +
                '}';
    }
}
