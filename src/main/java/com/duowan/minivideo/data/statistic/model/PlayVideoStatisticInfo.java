/*
 * Play statistic record that pairs the inherited fields tId, iType, lInfo and appType with a jData
 * payload of played videos. Gson writes the payload under "jData". The Parcel form writes tId,
 * iType, jData, lInfo and appType in that order, and the Parcel constructor reads them back in the
 * same order.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayVideoStatisticInfo extends BaseStatisticInfo implements Parcelable {

    @SerializedName(value = "jData")
    public PlayVideoStatisticInfoDataObject jData = new PlayVideoStatisticInfoDataObject();

    public PlayVideoStatisticInfo() {

    }

    /**
     * Each nested object is read with its own class's loader. A value that writeParcelable wrote
     * as null is read back as null, which replaces the default jData.
     */
    public PlayVideoStatisticInfo(Parcel in) {
        tId = in.readParcelable(TVideoInfoUserInfo.class.getClassLoader());
        iType = in.readInt();
        jData = in.readParcelable(PlayVideoStatisticInfoDataObject.class.getClassLoader());
        lInfo = in.readParcelable(TVideoInfoLocation.class.getClassLoader());
        appType = in.readInt();
    }

    public static final Creator<PlayVideoStatisticInfo> CREATOR = new Creator<PlayVideoStatisticInfo>() {
        @Override
        public PlayVideoStatisticInfo createFromParcel(Parcel in) {
            return new PlayVideoStatisticInfo(in);
        }

        @Override
        public PlayVideoStatisticInfo[] newArray(int size) {
            return new PlayVideoStatisticInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tId, flags);
        dest.writeInt(iType);
        dest.writeParcelable(jData, flags);
        dest.writeParcelable(lInfo, flags);
        dest.writeInt(appType);
    }

}
