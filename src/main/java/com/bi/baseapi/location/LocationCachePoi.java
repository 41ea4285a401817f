/*
 * Pairs a name with a double rank and makes the pair Parcelable, so LocationCache can carry a list
 * of them through a Parcel.
 */
package com.bi.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationCachePoi implements Parcelable {

    public String mName;
    public double mRank;

    public LocationCachePoi() {
    }

    /**
     * Reads the name and then the rank, the order writeToParcel uses; changing one side alone
     * misreads every element of a parcelled list.
     */
    protected LocationCachePoi(Parcel in) {
        mName = in.readString();
        mRank = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeDouble(mRank);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * LocationCache's createTypedArrayList uses this to rebuild each list element.
     */
    public static final Creator<LocationCachePoi> CREATOR = new Creator<LocationCachePoi>() {
        @Override
        public LocationCachePoi createFromParcel(Parcel source) {
            return new LocationCachePoi(source);
        }

        @Override
        public LocationCachePoi[] newArray(int size) {
            return new LocationCachePoi[size];
        }
    };

    @Override
    public String toString() {
        return "LocationCachePoi{" +
                "mName='" + mName +
                ",mRank='" + mRank +
                '}';
    }
}
