/*
 * Serializable description of a music track: its id, name, source path, cover and lyric locations,
 * and optionally a clipped copy with its start offset. The fields are public and are filled by one
 * of three constructors, which differ only in how many fields they set; any field left out keeps
 * its Java default.
 */
package com.dralavo.mediaprocessing.bean;

import java.io.Serializable;

/**
 * 音乐类
 */
public class MusicBean implements Serializable {

    public long musicId; // 资源id
    public String name; // 歌曲名称
    public String path; // 歌曲路径
    public String imgUrl; // 封面图 路径
    public String lyricUrl; // 歌词路径
    public String clipPath; // 剪辑后的文件路径
    public int clipStartTime; // 音乐剪辑开始位置，单位毫秒
    public int isLocalMusic; // 是否是本地音乐

    /**
     * Sets every field except isLocalMusic, which stays 0.
     */
    public MusicBean(long musicId, String name,
                     String path,
                     String imgUrl,
                     String lyricUrl,
                     String clipPath,
                     int clipStartTime) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }

    /**
     * The only constructor that sets isLocalMusic.
     */
    public MusicBean(long musicId, String name,
                     String path,
                     String imgUrl,
                     String lyricUrl,
                     String clipPath,
                     int clipStartTime,
                     int isLocalMusic) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
        this.isLocalMusic = isLocalMusic;
    }

    /**
     * Track without clip data, so clipPath stays null and clipStartTime and isLocalMusic stay 0.
     */
    public MusicBean(long musicId, String name,
                     String path,
                     String imgUrl,
                     String lyricUrl) {
        this.musicId = musicId;
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
    }

    /**
     * Debug text only; musicId, lyricUrl and isLocalMusic are left out.
     */
    @Override
    public String toString() {
        return "MusicBean{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", clipPath='" + clipPath + '\'' +
                ", clipStartTime=" + clipStartTime +
                '}';
    }
}
