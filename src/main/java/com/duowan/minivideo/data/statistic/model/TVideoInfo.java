/*
 * Describes one video in a statistic report: its id, its source fields, the click position, an
 * optional view type and a topic id, each under the JSON key shown on the field. Identity rests on
 * vid alone, because equals and hashCode both look only at vid. As a result, lists and sets of
 * TVideoInfo treat two records for the same video as one entry, whatever their other fields hold.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TVideoInfo implements Parcelable {
    private static final String TAG = "TVideoInfo";
    @SerializedName(value = "vid")
    public long vid;

    @SerializedName(value = "iVideoSrc")
    public int iVideoSrc = 0;

    @SerializedName(value = "iDeliverSrc")
    public String iDeliverSrc;

    @SerializedName(value = "iClickPos")
    public int iClickPos = 0;

    /**
     * viewType is a boxed Integer so that it can be null, which is why it is parcelled with
     * writeValue and readValue instead of writeInt.
     */
    @SerializedName(value = "viewType")
    public Integer viewType;

    @SerializedName(value = "topicID")
    public long topicID;

    public TVideoInfo() {}

    public TVideoInfo(long vid) {
        this.vid = vid;
    }


    /**
     * Leaves topicID at its default of 0; the six-argument constructor is the one that sets it.
     */
    public TVideoInfo(long vid, int iVideoSrc, String iDeliverSrc, int iClickPos,
    Integer viewType) {
        this.vid = vid;
        this.iVideoSrc = iVideoSrc;
        this.iDeliverSrc = iDeliverSrc;
        this.iClickPos = iClickPos;
        this.viewType = viewType;
    }


    public TVideoInfo(long vid, int iVideoSrc, String iDeliverSrc, int iClickPos,
    Integer viewType, long topicID) {
        this.vid = vid;
        this.iVideoSrc = iVideoSrc;
        this.iDeliverSrc = iDeliverSrc;
        this.iClickPos = iClickPos;
        this.viewType = viewType;
        this.topicID = topicID;
    }

    public TVideoInfo(Parcel in) {
        // The read order must match writeToParcel: vid, topicID, iVideoSrc, iDeliverSrc,
        // iClickPos, viewType. topicID comes second here, not in declaration order.
        vid = in.readLong();
        topicID = in.readLong();
        iVideoSrc = in.readInt();
        iDeliverSrc = in.readString();
        iClickPos = in.readInt();
        viewType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<TVideoInfo> CREATOR = new Creator<TVideoInfo>() {
        @Override
        public TVideoInfo createFromParcel(Parcel in) {
            return new TVideoInfo(in);
        }

        @Override
        public TVideoInfo[] newArray(int size) {
            return new TVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(vid);
        dest.writeLong(topicID);
        dest.writeInt(iVideoSrc);
        dest.writeString(iDeliverSrc);
        dest.writeInt(iClickPos);
        dest.writeValue(viewType);
    }






    @Override
    public String toString() {
        return "TVideoInfo{" +
                "vid=" + vid +
                ", iVideoSrc=" + iVideoSrc +
                ", iDeliverSrc='" + iDeliverSrc + '\'' +
                ", iClickPos=" + iClickPos +
                ", viewType=" + viewType +
                ", topicID=" + topicID +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check uses getClass instead of instanceof, so a subclass instance never equals a
        // plain TVideoInfo, even when both have the same vid.
        if (o == null || getClass() != o.getClass()) return false;
        TVideoInfo tVideoInfo = (TVideoInfo) o;
        return vid == tVideoInfo.vid;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal string of vid, which keeps the hash consistent with equals. For
        // example, vid 42 hashes as "42".hashCode() no matter what the other fields contain.
        return String.valueOf(vid).hashCode();
    }
}
