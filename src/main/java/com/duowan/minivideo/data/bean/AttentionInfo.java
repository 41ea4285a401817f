/*
 * A feed-item bean extending BaseSquareInfo. It holds video, author, label and count fields, plus
 * a string map named extend. It is Serializable, so every field type here must be serializable
 * too; HashMap and the primitives and strings are.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@DontProguardClass
public class AttentionInfo extends BaseSquareInfo implements Serializable {
    public static final String[] EXTEND_KEYS = {"dpi", "desc","resurl", "uid","resdesc"};
    public static final String[] TYPES = {"神曲", "短拍"};
    public String portrait;
    public String cover;
    public int type;
    public String author;
    public String title;
    public int commentCount;
    public int likeCount;
    public long id;
    public long uid;
    public float dip;
    public long videoLabelType;
    public String videoLabelTypeName;
    public boolean isWaitPublish;
    /**
     * Starts as an empty HashMap, so a newly constructed instance holds no null here unless one is
     * assigned.
     */
    public Map<String, String> extend = new HashMap<>();
    public String authorAvatar;

    public String playUrl;
    public long watchCount;


    /**
     * Prints most fields but leaves out uid, isWaitPublish, authorAvatar and playUrl. extend is
     * printed through the map's own toString.
     */
    @Override
    public String toString() {
        return "AttentionInfo{" +
                "portrait='" + portrait + '\'' +
                ", cover='" + cover + '\'' +
                ", type=" + type +
                ", author=" + author +
                ", title='" + title + '\'' +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", id=" + id +
                ", dip=" + dip +
                ", videoLabelType=" + videoLabelType +
                ", videoLabelTypeName=" + videoLabelTypeName +
                ", watchCount=" + watchCount +
                ", extend=" + extend +
                '}';
    }

}
