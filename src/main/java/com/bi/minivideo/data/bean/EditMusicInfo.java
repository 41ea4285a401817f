/*
 * Serializable record of the music chosen while editing, with Gson names fixing the JSON keys.
 * saveMusic copies the music file into a given directory and points the path there. restoreMusic
 * copies it into the app music directory and points the path there instead. Both act only when
 * musicType is 2 and the current path names an existing file; otherwise they leave everything
 * unchanged.
 */
package com.bi.minivideo.data.bean;

import com.bi.utils.VideoTypeUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class EditMusicInfo implements Serializable {
    @SerializedName("musicType")
    public int musicType;

    /**
     * 编辑音乐存储路径
     */
    @SerializedName("editMusicPath")
    public String mEditMusicPath;

    /**
     * 编辑音乐名称
     */
    @SerializedName("editMusicName")
    public String mEditMusicName;

    /**
     * 编辑音乐歌手
     */
    @SerializedName("editMusicSinger")
    public String mEditMusicSinger;

    /**
     * 编辑音乐id
     */
    @SerializedName("editMusicId")
    public long mEditMusicId;

    /**
     * 是否使用原声音乐
     */
    @SerializedName("orginMusicOn")
    public boolean mOrginMusicOn = true;

    /**
     * 原声音乐音量
     */
    @SerializedName("orginMusicRate")
    public float mOrginMusicRate = 1.0f;

    /**
     * 是否使用背景音乐
     */
    @SerializedName("bkgMusicOn")
    public boolean mBkgMusicOn = false;

    /**
     * 背景音乐音量
     */
    @SerializedName("bkgMusicRate")
    public float mBkgMusicRate = 0.0f;

    /**
     * Has no SerializedName, so Gson uses the field name itself as the JSON key.
     */
    public int mMusicStartTime;

    public EditMusicInfo(int musicType) {
        this.musicType = musicType;
    }

    public void saveMusic(String saveDirs) {
        if (StringUtils.isEmpty(saveDirs)) {
            return;
        }
        // Only type 2 is copied; other types keep their path as it is.
        if (musicType != 2) {
            return;
        }
        if (StringUtils.isEmpty(mEditMusicPath) || !BasicFileUtils.isFileExisted(mEditMusicPath)) {
            return;
        }
        File musicFile = new File(mEditMusicPath);
        // The target directory is created before the copy, so the copy does not depend on the
        // directory already existing.
        BasicFileUtils.createDir(saveDirs, false);
        // Keeps the file name. For example, /a/song.mp3 with saveDirs /d gives /d/song.mp3.
        String newPath = saveDirs + File.separator + musicFile.getName();
        BasicFileUtils.copyFile(mEditMusicPath, newPath);
        // The path now names the copy, so a later restoreMusic copies from saveDirs rather than
        // from the first location.
        mEditMusicPath = newPath;
    }

    public void restoreMusic() {
        if (musicType != 2) {
            return;
        }
        if (StringUtils.isEmpty(mEditMusicPath) || !BasicFileUtils.isFileExisted(mEditMusicPath)) {
            return;
        }
        File musicFile = new File(mEditMusicPath);
        // Same name-keeping rule as saveMusic, but the target is the music directory from
        // VideoTypeUtils.
        String newPath = VideoTypeUtils.getMusicDir() + File.separator + musicFile.getName();
        BasicFileUtils.copyFile(mEditMusicPath, newPath);
        mEditMusicPath = newPath;
    }

    /**
     * Background music flag and rate are not included in the text.
     */
    @Override
    public String toString() {
        return "EditMusicInfo{" +
                "musicType=" + musicType +
                ", mEditMusicPath='" + mEditMusicPath + '\'' +
                ", mEditMusicName='" + mEditMusicName + '\'' +
                ", mEditMusicSinger='" + mEditMusicSinger + '\'' +
                ", mEditMusicId=" + mEditMusicId +
                ", orginMusicOn=" + mOrginMusicOn +
                ", orginMusicRate=" + mOrginMusicRate +
                ", mMusicStartTime=" + mMusicStartTime +
                '}';
    }
}
