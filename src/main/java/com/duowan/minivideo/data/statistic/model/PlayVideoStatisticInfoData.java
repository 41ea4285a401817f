/*
 * One played-video entry that combines a TVideoInfo describing the video with an OpInfo holding
 * its interaction counters, stored under the JSON keys "tVInfo" and "tOpInfo". Both fields start
 * as fresh objects, so a new entry holds no null until a caller or a Parcel read sets one.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayVideoStatisticInfoData implements Parcelable {

    @SerializedName(value = "tVInfo")
    public TVideoInfo tVInfo = new TVideoInfo();

    @SerializedName(value = "tOpInfo")
    public OpInfo tOpInfo = new OpInfo();


    /**
     * Keeps the field defaults: an empty TVideoInfo with vid 0 and an OpInfo whose iView is
     * already 1.
     */
    public PlayVideoStatisticInfoData() {

    }

    public PlayVideoStatisticInfoData(Parcel in) {
        tVInfo = in.readParcelable(TVideoInfo.class.getClassLoader());
        tOpInfo = in.readParcelable(OpInfo.class.getClassLoader());
    }

    public static final Creator<PlayVideoStatisticInfoData> CREATOR = new Creator<PlayVideoStatisticInfoData>() {
        @Override
        public PlayVideoStatisticInfoData createFromParcel(Parcel in) {
            return new PlayVideoStatisticInfoData(in);
        }

        @Override
        public PlayVideoStatisticInfoData[] newArray(int size) {
            return new PlayVideoStatisticInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor, which reads back a nested TVideoInfo and then a nested
        // OpInfo; a null tVInfo or tOpInfo round-trips as null.
        dest.writeParcelable(tVInfo, flags);
        dest.writeParcelable(tOpInfo, flags);
    }

}
