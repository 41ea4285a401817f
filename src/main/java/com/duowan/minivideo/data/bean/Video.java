/*
 * Describes one video's owner, ids, text, cover and play URLs, counts and display size, with
 * getters and setters over public fields. toVideo fills this same object from a
 * ShenquProtocol.TinyVideoTopicMarshall and returns it, so a call can be chained after
 * construction; any other input leaves every field as it was. String fields start as empty
 * strings, except title, which starts null.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.data.core.ShenquProtocol;
import com.yy.mobile.util.DontProguardClass;

/**
 * 视频信息.
 */
@DontProguardClass
public class Video {

    public long owneruid;
    public long resid;
    public String resdesc = "";      //视频作品描述
    public String resname = "";      //视频作品名称
    public String snapshoturl = "";  //视频封面
    public String dynamicSnapshotUrl = ""; //动态封面链接
    public String duration = "";
    public String vodid = "";
    public String dpi = "";
    public String playUrl = "";    //视频地址
    public int watchCount;    //播放次数
    public int likeCount;    //点赞次数
    /**
     * Not written by toVideo, whose resourceType argument goes to topicType instead.
     */
    public int resourceType;
    public int itemViewWidth = 0;
    public int itemViewHeight = 0;
    public String title;

    public String ctitle = "";  //话题标题
    public String color = "";

    /**
     * Set by toVideo from its resourceType argument; stays 0 on a fresh object until then.
     */
    public int topicType = 0;


    public long getOwneruid() {
        return owneruid;
    }

    public void setOwneruid(long owneruid) {
        this.owneruid = owneruid;
    }

    public long getResid() {
        return resid;
    }

    public void setResid(long resid) {
        this.resid = resid;
    }

    public String getResdesc() {
        return resdesc;
    }

    public void setResdesc(String resdesc) {
        this.resdesc = resdesc;
    }

    public String getResname() {
        return resname;
    }

    public void setResname(String resname) {
        this.resname = resname;
    }

    public String getSnapshoturl() {
        return snapshoturl;
    }

    public void setSnapshoturl(String snapshoturl) {
        this.snapshoturl = snapshoturl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVodid() {
        return vodid;
    }

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public String getDpi() {
        return dpi;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getWatchCount() {
        return watchCount;
    }

    public void setWatchCount(int watchCount) {
        this.watchCount = watchCount;
    }

    public int getItemViewWidth() {
        return itemViewWidth;
    }

    public void setItemViewWidth(int itemViewWidth) {
        this.itemViewWidth = itemViewWidth;
    }

    public int getItemViewHeight() {
        return itemViewHeight;
    }

    public void setItemViewHeight(int itemViewHeight) {
        this.itemViewHeight = itemViewHeight;
    }

    public String getDynamicSnapshotUrl() {
        return dynamicSnapshotUrl;
    }

    public void setDynamicSnapshotUrl(String dynamicSnapshotUrl) {
        this.dynamicSnapshotUrl = dynamicSnapshotUrl;
    }

    public String getCtitle() {
        return ctitle;
    }

    public void setCtitle(String ctitle) {
        this.ctitle = ctitle;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Prints owner, ids, text, URLs, watchCount and item size; ctitle, color, topicType,
        // likeCount, resourceType, title and the dynamic cover are not included.
        return "VideoInfo{" +
                "owneruid=" + owneruid +
                ", resid=" + resid +
                ", desc='" + resdesc + '\'' +
                ", resname='" + resname + '\'' +
                ", snapshoturl='" + snapshoturl + '\'' +
                ", duration='" + duration + '\'' +
                ", vodid='" + vodid + '\'' +
                ", dpi='" + dpi + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", watchCount=" + watchCount +
                ", itemViewWidth=" + itemViewWidth +
                ", itemViewHeight=" + itemViewHeight +
                '}';
    }

    /**
     * Copies fields from a TinyVideoTopicMarshall into this instance and returns this instance
     * rather than a new Video; for null or any other type nothing changes and the object comes
     * back as it was. The resourceType argument is stored in topicType, not resourceType.
     */
    public Video toVideo(Object data, int resourceType) {

        // instanceof is false for null, so a null data skips the whole copy.
        if (data instanceof ShenquProtocol.TinyVideoTopicMarshall) {
            ShenquProtocol.TinyVideoTopicMarshall tinyVideoMarshall = (ShenquProtocol.TinyVideoTopicMarshall) data;
            // resid and uid are objects unwrapped with longValue; if either is null this line
            // throws a NullPointerException before any later field is set.
            resid = tinyVideoMarshall.resid.longValue();
            owneruid = tinyVideoMarshall.uid.longValue();
            // String fields are assigned by reference, so a null value in the marshall replaces
            // the empty default with null.
            playUrl = tinyVideoMarshall.playUrl;
            ctitle = tinyVideoMarshall.ctitle;
            dpi = tinyVideoMarshall.dpi;
            color = tinyVideoMarshall.color;
            // The marshall's cnt becomes likeCount through intValue; watchCount is left untouched.
            likeCount = tinyVideoMarshall.cnt.intValue();
            likeCount = tinyVideoMarshall.cnt.intValue();
            // The cover URL comes from the marshall's maxUrl.
            snapshoturl = tinyVideoMarshall.maxUrl;
            topicType = resourceType;
            // The dynamic cover is optional: when extendInfo is null or lacks the key,
            // dynamicSnapshotUrl keeps its current value, which is the empty string on a fresh
            // object.
            if (tinyVideoMarshall.extendInfo != null && tinyVideoMarshall.extendInfo.containsKey("dynamicSnapshotUrl")) {
                dynamicSnapshotUrl = tinyVideoMarshall.extendInfo.get("dynamicSnapshotUrl");
            }
        }

        return this;
    }

}
