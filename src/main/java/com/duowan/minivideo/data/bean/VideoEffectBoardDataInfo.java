/*
 * Describes one video effect entry: scene id, download and thumbnail URLs, title, md5 checksum,
 * whether it comes from the network or is stored locally, and the local paths it is kept at. Gson
 * maps each field by the name in its SerializedName annotation, and the class implements
 * Serializable. clone builds a separate field-by-field copy.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoEffectBoardDataInfo implements Serializable {
    @SerializedName("sceneId")
    private String sceneId;
    @SerializedName("url")
    private String url;
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;
    @SerializedName("title")
    private String title;
    @SerializedName("md5")
    private String md5;
    /**
     * Set by setSource or Gson; the constants below give 1 for network and 2 for local, and a JSON
     * without this key leaves 0, which matches neither.
     */
    @SerializedName("source")     //源的定义
    private int source;

    public static final int SOURCE_NET = 1;  //网络
    public static final int SOURCE_NATIVE = 2; //本地的

    @SerializedName("downloadPath")   //下载到sd卡上保存的路径
    private String downloadPath;
    @SerializedName("myEffectPath")    //手机上保存的路径
    private String myEffectPath;
    @SerializedName("effectNativeType")    //本地源的type
    private int effectNativeType;
    @SerializedName("urlCachePath")    //url 路径保存的本地路径
    private String urlCachePath;

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getMyEffectPath() {
        return myEffectPath;
    }

    public void setMyEffectPath(String myEffectPath) {
        this.myEffectPath = myEffectPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int geteffectNativeType() {
        return effectNativeType;
    }

    public void setEffectNativeType(int effectNativeType) {
        this.effectNativeType = effectNativeType;
    }

    public String getUrlCachePath() {
        return urlCachePath;
    }

    public void setUrlCachePath(String urlCachePath) {
        this.urlCachePath = urlCachePath;
    }

    /**
     * Builds a new instance and assigns all ten fields directly instead of calling super.clone, so
     * it throws no CloneNotSupportedException. The copy shares the same String objects, which
     * cannot change, so a setter called on either object later does not affect the other.
     */
    @Override
    public VideoEffectBoardDataInfo clone() {
        VideoEffectBoardDataInfo info = new VideoEffectBoardDataInfo();
        info.title = title;
        info.sceneId = sceneId;
        info.thumbnailUrl = thumbnailUrl;
        info.url = url;
        info.md5 = md5;
        info.source = source;
        info.effectNativeType = effectNativeType;
        info.urlCachePath = urlCachePath;
        info.myEffectPath = myEffectPath;
        info.downloadPath = downloadPath;
        return info;
    }
}
