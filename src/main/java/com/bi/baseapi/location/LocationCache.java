/*
 * Holds address text fields, coordinates, a type, a time string, error fields and a list of
 * LocationCachePoi entries, and makes the whole record Parcelable so Android components can pass
 * it on. writeToParcel and the Parcel constructor form a pair that must read exactly what was
 * written, in the same order. CREATOR is the entry Android uses to rebuild instances from a
 * Parcel.
 */
package com.bi.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocationCache implements Parcelable {

    public String addr;
    public String country;
    public String province;
    public String city;
    public String district;
    public String street;
    public double latitude;
    public double longitude;
    public int type;
    public String timeStr;
    public int errorCode;
    public int errormsg;
    public String latelyLocationCachePoisName;
    /**
     * New instances start with an empty list; after unparcelling, the list is whatever
     * createTypedArrayList rebuilds, which is null if null was written.
     */
    public List<LocationCachePoi> locationCachePoisList = new ArrayList<>();

    public LocationCache() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; adding, removing or reordering a
     * field on one side without the other shifts every later read.
     */
    protected LocationCache(Parcel in) {
        addr = in.readString();
        country = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readInt();
        timeStr = in.readString();
        errorCode = in.readInt();
        errormsg = in.readInt();
        latelyLocationCachePoisName = in.readString();
        locationCachePoisList = in.createTypedArrayList(LocationCachePoi.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addr);
        dest.writeString(country);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(type);
        dest.writeString(timeStr);
        dest.writeInt(errorCode);
        dest.writeInt(errormsg);
        dest.writeString(latelyLocationCachePoisName);
        // Pairs with the constructor's createTypedArrayList using LocationCachePoi.CREATOR; each
        // element is written through its own writeToParcel.
        dest.writeTypedList(locationCachePoisList);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    public static final Creator<LocationCache> CREATOR = new Creator<LocationCache>() {
        @Override
        public LocationCache createFromParcel(Parcel source) {
            return new LocationCache(source);
        }

        @Override
        public LocationCache[] newArray(int size) {
            return new LocationCache[size];
        }
    };

    @Override
    public String toString() {
        return "LocationCache{" +
                "addr='" + addr + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", type='" + type + '\'' +
                ", timeStr='" + timeStr + '\'' +
                ", errorCode='" + errorCode + '\'' +
                ", errormsg='" + errormsg + '\'' +
                ", latelyLocationCachePoisName='" + latelyLocationCachePoisName + '\'' +
                ", locationCachePoisList='" + locationCachePoisList + '\'' +
                '}';
    }
}
