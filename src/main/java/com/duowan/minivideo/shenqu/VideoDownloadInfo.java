/*
 * Holds one downloadable video's URL, cover, checksum, local path, progress and participant count,
 * with equality and hashing keyed on the resource URL alone.
 */
package com.duowan.minivideo.shenqu;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDownloadInfo implements Parcelable {

    //视频Id
    public long resId;
    //视频地址
    public String resurl = "";
    //时长
    public long duration;
    //视频截图
    public String snapshoturl = "";
    //md5
    public String md5 = "";
    //本地下载后的存储路径
    public String downloadPath = "";
    //下载进度
    public int downloadProgress;
    //文件夹或文件名
    public String name = "";
    //文件夹标记
    public String dir = "";
    //有多少人参加
    public int joinNum;

    public VideoDownloadInfo() {

    }

    protected VideoDownloadInfo(Parcel in) {
    }

    /**
     * Two instances are equal when their resurl strings match, whatever their resId, path or
     * progress, so a set or map holds one entry per URL; resurl must be non-null on this instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        VideoDownloadInfo that = (VideoDownloadInfo) o;

        return resurl.equals(that.resurl);

    }

    /**
     * Hashes resurl only, matching equals so equal instances land in the same bucket of hash-based
     * collections.
     */
    @Override
    public int hashCode() {
        return resurl.hashCode();
    }

    @Override
    public String toString() {
        return "VideoDownloadInfo{" +
                "resId=" + resId +
                ", resurl='" + resurl + '\'' +
                ", duration=" + duration +
                ", snapshoturl='" + snapshoturl + '\'' +
                ", md5='" + md5 + '\'' +
                ", downloadPath='" + downloadPath + '\'' +
                ", downloadProgress=" + downloadProgress +
                ", name='" + name + '\'' +
                ", dir='" + dir + '\'' +
                ", joinNum=" + joinNum +
                '}';
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * allocates an all-null array of the requested size.
     */
    public static final Creator<VideoDownloadInfo> CREATOR = new Creator<VideoDownloadInfo>() {
        @Override
        public VideoDownloadInfo createFromParcel(Parcel in) {
            return new VideoDownloadInfo(in);
        }

        @Override
        public VideoDownloadInfo[] newArray(int size) {
            return new VideoDownloadInfo[size];
        }
    };
}
