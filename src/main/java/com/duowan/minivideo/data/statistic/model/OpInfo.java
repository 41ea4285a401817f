/*
 * Holds per-video interaction counters and the watched duration for a play statistic, which Gson
 * serializes to JSON and which travels between processes as a Parcelable. A Parcel carries no
 * field names, so writeToParcel and the Parcel constructor must list the seven serialized fields
 * and then the two transient ones in exactly the same order.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OpInfo implements Parcelable {

    @SerializedName(value = "iShareTarg")
    public int iShareTarg = 0;

    /**
     * iView starts at 1 while the other counters start at 0, so a freshly built OpInfo already
     * counts one view.
     */
    @SerializedName(value = "iView")
    public int iView = 1;

    @SerializedName(value = "iDuration")
    public long iDuration = 0L;

    @SerializedName(value = "iComment")
    public int iComment = 0;

    @SerializedName(value = "iliked")
    public int iliked = 0;

    @SerializedName(value = "iFollow")
    public int iFollow = 0;

    @SerializedName(value = "iReportTag")
    public int iReportTag = 0;

    /**
     * Because length and progress are transient, Gson leaves them out of the JSON by default. They
     * are still written to the Parcel below, so they survive a Parcel round trip but not a JSON
     * one.
     */
    public transient long length;

    public transient long progress;

    public OpInfo() {

    }

    public OpInfo(Parcel in) {
        iShareTarg = in.readInt();
        iView = in.readInt();
        iDuration = in.readLong();
        iComment = in.readInt();
        iliked = in.readInt();
        iFollow = in.readInt();
        iReportTag = in.readInt();

        length = in.readLong();
        progress = in.readLong();
    }

    public static final Creator<OpInfo> CREATOR = new Creator<OpInfo>() {
        @Override
        public OpInfo createFromParcel(Parcel in) {
            return new OpInfo(in);
        }

        @Override
        public OpInfo[] newArray(int size) {
            return new OpInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iShareTarg);
        dest.writeInt(iView);
        dest.writeLong(iDuration);
        dest.writeInt(iComment);
        dest.writeInt(iliked);
        dest.writeInt(iFollow);
        dest.writeInt(iReportTag);

        dest.writeLong(length);
        dest.writeLong(progress);
    }

}
