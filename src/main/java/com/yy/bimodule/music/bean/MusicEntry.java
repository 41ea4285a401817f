/*
 * Holds one track's metadata plus its download and preview state, and carries it between
 * components as a Parcelable. The Parcel constructor and writeToParcel handle the same thirteen
 * fields in the same order. Equality and hashing look only at musicUrl, so entries in sets or
 * lists match by url whatever their state.
 */
package com.yy.bimodule.music.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One track of the chooser. state is the download state: 0 not downloaded, 1 downloading,
 * 2 downloaded, 3 failed, 4 applied; musicState is the preview: 0 paused, 1 playing, 2 preparing.
 * Two entries are the same track when their music urls are equal.
 */
public class MusicEntry implements Parcelable {

    /**
     * Required by the Parcelable contract: Android finds it by this exact name to rebuild entries,
     * and to build arrays through newArray.
     */
    public static final Creator<MusicEntry> CREATOR = new Creator<MusicEntry>() {
        @Override
        public MusicEntry createFromParcel(Parcel source) {
            return new MusicEntry(source);
        }

        @Override
        public MusicEntry[] newArray(int size) {
            return new MusicEntry[size];
        }
    };

    /**
     * id, size and cateId have setters only, but they still travel in the Parcel.
     */
    private long id;
    private String name;
    private String singer;
    private String picUrl;
    private String musicUrl;
    private int duration;
    private int size;
    private int cateId;
    private String md5;
    private int state;
    private int progress;
    private String localPath;
    private int musicState;

    public MusicEntry() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in only one of the two shifts every later read.
     */
    protected MusicEntry(Parcel in) {
        id = in.readLong();
        name = in.readString();
        singer = in.readString();
        picUrl = in.readString();
        musicUrl = in.readString();
        duration = in.readInt();
        size = in.readInt();
        cateId = in.readInt();
        md5 = in.readString();
        state = in.readInt();
        progress = in.readInt();
        localPath = in.readString();
        musicState = in.readInt();
    }

    /**
     * Strings may be null here, and writeString and readString carry null through, so a missing
     * localPath is still null after the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(singer);
        dest.writeString(picUrl);
        dest.writeString(musicUrl);
        dest.writeInt(duration);
        dest.writeInt(size);
        dest.writeInt(cateId);
        dest.writeString(md5);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeString(localPath);
        dest.writeInt(musicState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null urls as equal, so all entries without a url compare
        // equal to each other.
        return o instanceof MusicEntry && TextUtils.equals(musicUrl, ((MusicEntry) o).musicUrl);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null url hashes to 0 and a non-null one to the url's own hash, so
        // equal entries always share a hash.
        return musicUrl == null ? 0 : musicUrl.hashCode();
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getMusicState() {
        return musicState;
    }

    public void setMusicState(int musicState) {
        this.musicState = musicState;
    }
}
