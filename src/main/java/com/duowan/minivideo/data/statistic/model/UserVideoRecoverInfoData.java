/*
 * Payload of the recovery record: one TVideoInfo plus a list of video ids, under the JSON keys
 * "tVInfo" and "vecVids". The ids here are Integer, whereas PlayVideoStatisticInfoDataObject holds
 * them as Long.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserVideoRecoverInfoData implements Parcelable {

    /**
     * 视频信息
     */
    @SerializedName(value = "tVInfo")
    public TVideoInfo tVInfo = new TVideoInfo();

    /**
     * 待恢复的视频列表
     */
    @SerializedName(value = "vecVids")
    public List<Integer> vecVids = new ArrayList<>();

    public UserVideoRecoverInfoData() {

    }

    protected UserVideoRecoverInfoData(Parcel in) {
        tVInfo = in.readParcelable(TVideoInfo.class.getClassLoader());
        // readList appends into the existing vecVids. The field initialiser runs before this
        // constructor body and creates vecVids as an empty ArrayList, so the read fills a fresh
        // list instead of adding to earlier entries.
        in.readList(vecVids, Integer.class.getClassLoader());
    }

    public static final Creator<UserVideoRecoverInfoData> CREATOR = new Creator<UserVideoRecoverInfoData>() {
        @Override
        public UserVideoRecoverInfoData createFromParcel(Parcel in) {
            return new UserVideoRecoverInfoData(in);
        }

        @Override
        public UserVideoRecoverInfoData[] newArray(int size) {
            return new UserVideoRecoverInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor, which reads back a nested TVideoInfo followed by the
        // video id list; a null tVInfo round-trips as null.
        dest.writeParcelable(tVInfo, flags);
        dest.writeList(vecVids);
    }

}
