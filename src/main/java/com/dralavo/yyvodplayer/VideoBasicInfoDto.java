/*
 * Holds a video's basic playback info: resource id, user id, url, duration and the protocol type
 * of the url, read through getters. The protocol type starts at the HTTP constant. The three
 * protocol constants are distinct powers of two. Equality and hashing depend only on the url and
 * the duration.
 */
package com.dralavo.yyvodplayer;

import java.io.Serializable;
import java.util.Objects;

public class VideoBasicInfoDto implements Serializable {
    public static final int URL_PROTO_TYPE_HTTP = 1;
    public static final int URL_PROTO_TYPE_QUIC = 2;
    public static final int URL_PROTO_TYPE_LOCAL = 4;

    public static final class Defaults {
        public int protoType = URL_PROTO_TYPE_HTTP;
    }

    /**
     * 地址的协议类型
     */
    private int urlProtoType = URL_PROTO_TYPE_HTTP;

    //resId
    private long resid;

    //uid
    private long uid;

    /**
     * 视频播放url地址
     */
    private String resUrl;

    /*
     * 视频时长
     */
    private int duration;

    public long getResid() {
        return this.resid;
    }

    public long getUid() {
        return uid;
    }

    public String getResUrl() {
        return this.resUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getUrlProtoType() {
        return this.urlProtoType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VideoBasicInfoDto that = (VideoBasicInfoDto) o;
        // resid, uid and urlProtoType are ignored, so two instances with the same url and duration
        // are equal even when their ids differ. Objects.equals treats two null urls as equal.
        return duration == that.duration && Objects.equals(resUrl, that.resUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal instances share a hash code.
        return Objects.hash(resUrl, duration);
    }

    @Override
    public String toString() {
        // urlProtoType is not included in the text.
        return "VideoBasicInfoDto{" +
                "resid=" + resid +
                ", uid=" + uid +
                ", duration=" + duration +
                ", resUrl=" + resUrl +
                '}';
    }
}
