/*
 * Identifies the reporting user by a numeric uid and two strings, sGuid and sBoxUA, for both Gson
 * output and Parcel transfer.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TVideoInfoUserInfo implements Parcelable {

    @SerializedName(value = "uid")
    public long uid;

    @SerializedName(value = "sGuid")
    public String sGuid = "";

    @SerializedName(value = "sBoxUA")
    public String sBoxUA = "";

    public TVideoInfoUserInfo() {

    }

    /**
     * Reads uid, then sGuid, then sBoxUA, mirroring writeToParcel. Because writeString accepts
     * null, a string that a caller set to null comes back as null instead of as the field default.
     */
    public TVideoInfoUserInfo(Parcel in) {
        uid = in.readLong();
        sGuid = in.readString();
        sBoxUA = in.readString();
    }

    public static final Creator<TVideoInfoUserInfo> CREATOR = new Creator<TVideoInfoUserInfo>() {
        @Override
        public TVideoInfoUserInfo createFromParcel(Parcel in) {
            return new TVideoInfoUserInfo(in);
        }

        @Override
        public TVideoInfoUserInfo[] newArray(int size) {
            return new TVideoInfoUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(sGuid);
        dest.writeString(sBoxUA);
    }
}
