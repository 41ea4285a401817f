/*
 * Carries a pair of tag ids and names (second and third) across Android Parcel boundaries. The
 * Parcel constructor reads the four fields in exactly the order writeToParcel writes them. CREATOR
 * is what Android calls to rebuild instances and arrays.
 */
package com.duowan.minivideo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class VideoTagInfoData implements Parcelable {

    public int secondTagId;
    public String secondTagName;
    public int thirdTagId;
    public String thirdTagName;

    /**
     * Reads int, string, int, string in the same order writeToParcel writes them. Reordering
     * either side would put values into the wrong fields.
     */
    protected VideoTagInfoData(Parcel in) {
        secondTagId = in.readInt();
        secondTagName = in.readString();
        thirdTagId = in.readInt();
        thirdTagName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(secondTagId);
        dest.writeString(secondTagName);
        dest.writeInt(thirdTagId);
        dest.writeString(thirdTagName);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<VideoTagInfoData> CREATOR = new Creator<VideoTagInfoData>() {
        @Override
        public VideoTagInfoData createFromParcel(Parcel in) {
            return new VideoTagInfoData(in);
        }

        @Override
        public VideoTagInfoData[] newArray(int size) {
            return new VideoTagInfoData[size];
        }
    };
}
