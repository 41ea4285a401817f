/*
 * Music settings for a video edit, serialized under explicit JSON names. It tracks the chosen
 * track, plus an on/off switch and volume for both the original sound and background music.
 * saveMusic and restoreMusic copy the track file only when musicType is 2 and the current path
 * names an existing file, then point mEditMusicPath at the copy.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.utils.StoragePathUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class EditMusicInfo implements Serializable {
    @SerializedName("musicType")
    public int musicType;
    @SerializedName("editMusicPath")
    public String mEditMusicPath;

    @SerializedName("editMusicName")
    public String mEditMusicName;

    @SerializedName("editMusicSinger")
    public String mEditMusicSinger;

    @SerializedName("editMusicId")
    public long mEditMusicId;

    /**
     * Defaults: original sound on at rate 1, and background music off at rate 0.
     */
    @SerializedName("orginMusicOn")//原声音乐是否开启
    public boolean mOrginMusicOn = true;

    @SerializedName("orginMusicRate")//原声音量
    public float mOrginMusicRate = 1f;

    @SerializedName("bkgMusicOn")//背景音乐是否开启
    public boolean mBkgMusicOn = false;

    @SerializedName("bkgMusicRate")//背景音量
    public float mBkgMusicRate = 0f;

    public int mMusicStartTime;

    public EditMusicInfo(int musicType) {
        this.musicType = musicType;
    }

    public void saveMusic(String dstMusicPath){
        // An empty destination leaves everything unchanged.
        if (StringUtils.isEmpty(dstMusicPath)) return;
        if ((musicType == 2) &&
                !StringUtils.isEmpty(mEditMusicPath) && BasicFileUtils.isFileExisted(mEditMusicPath)) {
            File musicFile = new File(mEditMusicPath);
            // The destination folder is created before copying. The file keeps its name:
            // "/a/song.mp3" saved to "/draft" becomes "/draft/song.mp3".
            BasicFileUtils.createDir(dstMusicPath, false);
            final String newPath = dstMusicPath + File.separator + musicFile.getName();
            BasicFileUtils.copyFile(mEditMusicPath, newPath);
            mEditMusicPath = newPath;
        }
    }

    public void restoreMusic(){
        if ((musicType == 2) &&
                !StringUtils.isEmpty(mEditMusicPath) && BasicFileUtils.isFileExisted(mEditMusicPath)) {
            File musicFile = new File(mEditMusicPath);
            // Copies back into StoragePathUtils.getMusicDir() under the same file name. Unlike
            // saveMusic, this does not create the folder first.
            final String newPath = StoragePathUtils.getMusicDir() + File.separator + musicFile.getName();
            BasicFileUtils.copyFile(mEditMusicPath, newPath);
            mEditMusicPath = newPath;
        }
    }

    /**
     * Leaves out the background music on/off flag and volume.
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
