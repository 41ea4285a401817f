/*
 * Parcelable pair of a name and a numeric rank, used as the element type of LocationCache's point
 * list; it writes the string and then the double, and the Parcel constructor reads them back in
 * that order.
 */
package com.duowan.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationCachePoi implements Parcelable {
    public String mName;
    public double mRank;

    public LocationCachePoi() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mName);
        parcel.writeDouble(mRank);
    }

    protected LocationCachePoi(Parcel in) {
        mName = in.readString();
        mRank = in.readDouble();
    }

    public static final Creator<LocationCachePoi> CREATOR = new Creator<LocationCachePoi>() {
        @Override
        public LocationCachePoi createFromParcel(Parcel in) {
            return new LocationCachePoi(in);
        }

        @Override
        public LocationCachePoi[] newArray(int size) {
            return new LocationCachePoi[size];
        }
    };

    @Override
    public String toString() {
        // Debug text only; for a name of A and a rank of 2.0 it yields
        // LocationCachePoi{mName='A,mRank='2.0}.
        return "LocationCachePoi{" +
                "mName='" + mName + "," +
                "mRank='" + mRank + "" +
                '}';
    }
}
