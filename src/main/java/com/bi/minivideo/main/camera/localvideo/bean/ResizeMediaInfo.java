/*
 * Describes one media item to be resized: an original ResizeInfo and a resized ResizeInfo, a
 * quality value, an optional MultiClipVideoInfo and an image or video type. The setters return
 * this so they can be chained. The type must be set before either path setter, because each path
 * setter passes the current mMediaType into the new ResizeInfo. The object is Parcelable and
 * writes and reads its fields in one fixed order.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ResizeMediaInfo implements Parcelable {
    private ResizeInfo mOriginalInfo;
    private ResizeInfo mResizeInfo;
    private MultiClipVideoInfo mMultiClipVideoInfo;
    /**
     * Fixed at construction because there is no setter; each ResizeInfo gets a copy of it when
     * created.
     */
    private long resizeQuality;  // 重新调整大小后的 多媒体质量
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    /**
     * Stays 0 until setMediaType is called, and 0 is neither TYPE_IMAGE nor TYPE_VIDEO.
     */
    @MediaType
    private int mMediaType;

    /**
     * Has source retention and lists no values, so nothing checks which ints are stored under it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediaType {
    }

    public ResizeMediaInfo(long resizeQuality) {
        this.resizeQuality = resizeQuality;
    }

    /**
     * Example: new ResizeMediaInfo(q).setOriginalPath(p).setMediaType(TYPE_VIDEO) builds the
     * original info with type 0, because the type is read when this method runs.
     */
    public ResizeMediaInfo setOriginalPath(String path) {
        mOriginalInfo = new ResizeInfo(path, resizeQuality, mMediaType);
        return this;
    }

    public ResizeMediaInfo setResizePath(String path) {
        mResizeInfo = new ResizeInfo(path, resizeQuality, mMediaType);
        return this;
    }

    public ResizeMediaInfo setMediaType(int mediaType) {
        this.mMediaType = mediaType;
        return this;
    }

    public ResizeMediaInfo setMultiClipVideoInfo(MultiClipVideoInfo info) {
        mMultiClipVideoInfo = info;
        return this;
    }

    public ResizeInfo getOriginalInfo() {
        return mOriginalInfo;
    }

    public ResizeInfo getResizeInfo() {
        return mResizeInfo;
    }

    public long getResizeQuality() {
        return resizeQuality;
    }

    public MultiClipVideoInfo getMultiClipVideoInfo() {
        return mMultiClipVideoInfo;
    }

    @MediaType
    public int getMediaType() {
        return mMediaType;
    }

    @Override
    public String toString() {
        return "ResizeMediaInfo{" +
                "mOriginalInfo=" + mOriginalInfo +
                ", mResizeInfo=" + mResizeInfo +
                ", resizeQuality=" + resizeQuality +
                ", mMediaType=" + mMediaType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor below must read in exactly this order. writeParcelable also records
     * each object's class, so a null info survives the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mOriginalInfo, flags);
        dest.writeParcelable(this.mResizeInfo, flags);
        dest.writeLong(this.resizeQuality);
        dest.writeParcelable(this.mMultiClipVideoInfo, flags);
        dest.writeInt(this.mMediaType);
    }

    protected ResizeMediaInfo(Parcel in) {
        this.mOriginalInfo = in.readParcelable(ResizeInfo.class.getClassLoader());
        this.mResizeInfo = in.readParcelable(ResizeInfo.class.getClassLoader());
        this.resizeQuality = in.readLong();
        this.mMultiClipVideoInfo = in.readParcelable(MultiClipVideoInfo.class.getClassLoader());
        this.mMediaType = in.readInt();
    }

    public static final Parcelable.Creator<ResizeMediaInfo> CREATOR = new Parcelable.Creator<ResizeMediaInfo>() {
        @Override
        public ResizeMediaInfo createFromParcel(Parcel source) {
            return new ResizeMediaInfo(source);
        }

        @Override
        public ResizeMediaInfo[] newArray(int size) {
            return new ResizeMediaInfo[size];
        }
    };
}
