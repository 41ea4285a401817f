/*
 * Payload of the browse record: the videos shown to the user as TVideoInfo entries, plus the last
 * exposure position, under the JSON keys "vBrowseInfo" and "iLastExposurePos".
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserVideoBrowseInfoData implements Parcelable {


    @SerializedName(value = "vBrowseInfo")
    public List<TVideoInfo> vBrowseInfo = new ArrayList<>();

    /**
     * Stays 0 until a caller sets it, and travels as a plain int in both the JSON and the Parcel.
     */
    @SerializedName(value = "iLastExposurePos")
    public int iLastExposurePos = 0;

    public UserVideoBrowseInfoData() {

    }

    public UserVideoBrowseInfoData(Parcel in) {
        // The list is read first and the int second, matching writeToParcel. Reading the int first
        // would pick up the list's leading size value as the position.
        vBrowseInfo = in.createTypedArrayList(TVideoInfo.CREATOR);
        iLastExposurePos = in.readInt();
    }

    public static final Creator<UserVideoBrowseInfoData> CREATOR = new Creator<UserVideoBrowseInfoData>() {
        @Override
        public UserVideoBrowseInfoData createFromParcel(Parcel in) {
            return new UserVideoBrowseInfoData(in);
        }

        @Override
        public UserVideoBrowseInfoData[] newArray(int size) {
            return new UserVideoBrowseInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(vBrowseInfo);
        dest.writeInt(iLastExposurePos);
    }

}
