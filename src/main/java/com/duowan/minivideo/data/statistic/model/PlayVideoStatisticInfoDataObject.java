/*
 * Payload object for a play statistic that can carry a list of per-video play entries, a single
 * TVideoInfo and a list of Long video ids, under the JSON keys "vPlayInfo", "tVInfo" and
 * "vecVids". Unlike the other payload classes here, all three fields start as null.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayVideoStatisticInfoDataObject implements Parcelable {

    @SerializedName(value = "vPlayInfo")
    public List<PlayVideoStatisticInfoData> playVideoStatisticInfoData;

    @SerializedName(value = "tVInfo")
    public TVideoInfo tVInfo;

    @SerializedName(value = "vecVids")
    public List<Long> vecVids;

    public PlayVideoStatisticInfoDataObject() {

    }

    public PlayVideoStatisticInfoDataObject(Parcel in) {
        // Reads the typed list, then the TVideoInfo, then the id list, matching the order
        // writeToParcel uses. A list written as null comes back as null from createTypedArrayList.
        playVideoStatisticInfoData = in.createTypedArrayList(PlayVideoStatisticInfoData.CREATOR);
        tVInfo = in.readParcelable(TVideoInfo.class.getClassLoader());
        vecVids = in.readArrayList(Long.class.getClassLoader());
    }

    public static final Creator<PlayVideoStatisticInfoDataObject> CREATOR = new Creator<PlayVideoStatisticInfoDataObject>() {
        @Override
        public PlayVideoStatisticInfoDataObject createFromParcel(Parcel in) {
            return new PlayVideoStatisticInfoDataObject(in);
        }

        @Override
        public PlayVideoStatisticInfoDataObject[] newArray(int size) {
            return new PlayVideoStatisticInfoDataObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(playVideoStatisticInfoData);
        dest.writeParcelable(tVInfo, flags);
        dest.writeList(vecVids);
    }

}
