/*
 * Payload that holds the list of disliked videos as TVideoInfo entries.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserDislikeInfoVideoBrowseInfoData implements Parcelable {


    /**
     * The Java field is named vBrowseInfo, but Gson writes and reads it under the key
     * "vDislikeInfo", so renaming the field leaves the JSON unchanged.
     */
    @SerializedName(value = "vDislikeInfo")
    public List<TVideoInfo> vBrowseInfo = new ArrayList<>();


    public UserDislikeInfoVideoBrowseInfoData() {

    }

    public UserDislikeInfoVideoBrowseInfoData(Parcel in) {
        // createTypedArrayList builds a new ArrayList from the entries that writeTypedList wrote,
        // replacing the initial empty list. A list that was written as null is read back as null.
        vBrowseInfo = in.createTypedArrayList(TVideoInfo.CREATOR);
    }

    public static final Creator<UserDislikeInfoVideoBrowseInfoData> CREATOR = new Creator<UserDislikeInfoVideoBrowseInfoData>() {
        @Override
        public UserDislikeInfoVideoBrowseInfoData createFromParcel(Parcel in) {
            return new UserDislikeInfoVideoBrowseInfoData(in);
        }

        @Override
        public UserDislikeInfoVideoBrowseInfoData[] newArray(int size) {
            return new UserDislikeInfoVideoBrowseInfoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(vBrowseInfo);
    }

}
