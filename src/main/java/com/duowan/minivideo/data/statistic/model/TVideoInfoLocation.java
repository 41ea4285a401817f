/*
 * Holds a longitude and latitude pair, which Gson serializes as "dLng" and "dLat" and which is
 * parcelled as two doubles. Both coordinates are 0.0 after the no-argument constructor.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TVideoInfoLocation implements Parcelable {

    @SerializedName(value = "dLng")
    public double dLng;

    @SerializedName(value = "dLat")
    public double dLat;

    public TVideoInfoLocation() {

    }

    /**
     * Reads longitude before latitude, the same order writeToParcel uses. Swapping the order on
     * either side would exchange the two coordinates without raising any error.
     */
    public TVideoInfoLocation(Parcel in) {
        dLng = in.readDouble();
        dLat = in.readDouble();
    }

    public static final Creator<TVideoInfoLocation> CREATOR = new Creator<TVideoInfoLocation>() {
        @Override
        public TVideoInfoLocation createFromParcel(Parcel in) {
            return new TVideoInfoLocation(in);
        }

        @Override
        public TVideoInfoLocation[] newArray(int size) {
            return new TVideoInfoLocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(dLng);
        dest.writeDouble(dLat);
    }

}
