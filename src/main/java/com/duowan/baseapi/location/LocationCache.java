/*
 * Holds one location result (address parts, coordinates, status codes and a list of nearby points)
 * and moves it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must touch the fields in the same order and with the same types, because a Parcel
 * carries no field names. CREATOR is how the framework rebuilds an object, by calling that
 * constructor. The point list is written with writeTypedList and read back through
 * LocationCachePoi.CREATOR.
 */
package com.duowan.baseapi.location;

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
     * Starts as an empty list so callers can add to it at once; unparceling replaces it with the
     * list that createTypedArrayList builds from the parcel.
     */
    public List<LocationCachePoi> locationCachePoisList = new ArrayList<>();

    public LocationCache() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(addr);
        parcel.writeString(country);
        parcel.writeString(province);
        parcel.writeString(city);
        parcel.writeString(district);
        parcel.writeString(street);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(type);
        parcel.writeString(timeStr);
        parcel.writeInt(errorCode);
        parcel.writeInt(errormsg);
        parcel.writeString(latelyLocationCachePoisName);
        // Written after all scalar fields, and the constructor reads it last too; a new field must
        // take the same position in both places, or its bytes would be read as part of the list.
        parcel.writeTypedList(locationCachePoisList);
    }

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

    public static final Creator<LocationCache> CREATOR = new Creator<LocationCache>() {
        @Override
        public LocationCache createFromParcel(Parcel in) {
            return new LocationCache(in);
        }

        @Override
        public LocationCache[] newArray(int size) {
            return new LocationCache[size];
        }
    };

    @Override
    public String toString() {
        // Every value, including the doubles and ints, is wrapped in single quotes, so a latitude
        // of 31.2 prints as latitude='31.2'; the list prints through each element's own toString.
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
