/*
 * Immutable value that travels between Android components as a Parcelable. writeToParcel writes
 * path, quality and mediaType in that order, and the Parcel constructor reads them back in the
 * same order.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One file of a resize job, the original or the resized one: its path, the quality asked for and
 * the media type (ResizeMediaInfo.TYPE_IMAGE or TYPE_VIDEO).
 */
public class ResizeInfo implements Parcelable {
    private final String path;
    private final long quality;
    private final int mediaType;

    public ResizeInfo(String path, long quality, int mediaType) {
        this.path = path;
        this.quality = quality;
        this.mediaType = mediaType;
    }

    /**
     * Reads string, long, int in the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    protected ResizeInfo(Parcel in) {
        this(in.readString(), in.readLong(), in.readInt());
    }

    @Override
    public String toString() {
        return "ResizeInfo{path=" + path + ", quality=" + quality + ", mediaType=" + mediaType + '}';
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(quality);
        dest.writeInt(mediaType);
    }

    /**
     * Android rebuilds instances through this static field by name, so it must stay public static
     * final and named CREATOR.
     */
    public static final Creator<ResizeInfo> CREATOR = new Creator<ResizeInfo>() {
        @Override
        public ResizeInfo createFromParcel(Parcel source) {
            return new ResizeInfo(source);
        }

        @Override
        public ResizeInfo[] newArray(int size) {
            return new ResizeInfo[size];
        }
    };
}
