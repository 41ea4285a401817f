/*
 * Describes one video to download ahead of playback: its URL and protocol, its duration, and the
 * fraction that must arrive before it counts as prepared.
 */
package com.dralavo.yyvodplayer.manager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 提前加载的视频数据
 */
public interface IPrepareData {


    class PrepareDataMarker {}
    String getUrl();
    @UrlProtoType
    int urlProtoType();
    int duration();
    float percent();


    long uid();
    boolean prepared();
    void setPrepared(boolean prepared);
    void setPercent(float percent);
    long getResId();


    @Retention(RetentionPolicy.SOURCE)
    @interface UrlProtoType {
        int HTTP = 1;
        int QUIC = 2;
        int LOCAL = 4;
    }
}
