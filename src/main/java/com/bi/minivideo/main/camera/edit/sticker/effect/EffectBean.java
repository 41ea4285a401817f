/*
 * Plain data holder for one effect entry, filled field by field from the effect list JSON;
 * toString prints every field in order so a whole entry can be logged in one line.
 */
package com.bi.minivideo.main.camera.edit.sticker.effect;

public class EffectBean {
    public int id;
    public String operationType;
    public String name;
    /**
     * Used as the file name of the cached zip and its unzip directory, and compared with the zip's
     * computed digest before the zip is unzipped.
     */
    public String md5;
    public String thumb;
    public String tip;
    public String url;
    public String resourceType;
    /**
     * When images are prefetched this is preferred; thumb is loaded only when this is empty.
     */
    public String recommendPic;
    public String expandJson;

    @Override
    public String toString() {
        return "EffectBean{" +
                "id=" + id +
                ", operationType='" + operationType + '\'' +
                ", name='" + name + '\'' +
                ", md5='" + md5 + '\'' +
                ", thumb='" + thumb + '\'' +
                ", tip='" + tip + '\'' +
                ", url='" + url + '\'' +
                ", resourceType='" + resourceType + '\'' +
                ", recommendPic='" + recommendPic + '\'' +
                ", expandJson='" + expandJson + '\'' +
                '}';
    }
}
