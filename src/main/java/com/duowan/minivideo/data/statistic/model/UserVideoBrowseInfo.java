/*
 * Pairs the inherited fields tId, iType, lInfo and appType with a jData payload of browsed videos
 * and the last exposure position. writeToParcel emits tId, iType, jData, lInfo and appType, and
 * the Parcel constructor reads them back in that order, resolving each nested object through the
 * class loader it is given.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐列表的曝光统计
 */
public class UserVideoBrowseInfo extends BaseStatisticInfo implements Parcelable {


    /**
     * Defaults to an empty payload whose list is empty and whose iLastExposurePos is 0.
     */
    @SerializedName(value = "jData")
    public UserVideoBrowseInfoData jData = new UserVideoBrowseInfoData();

    public UserVideoBrowseInfo() {

    }

    public UserVideoBrowseInfo(Parcel in) {
        tId = in.readParcelable(TVideoInfoUserInfo.class.getClassLoader());
        iType = in.readInt();
        jData = in.readParcelable(UserVideoBrowseInfoData.class.getClassLoader());
        lInfo = in.readParcelable(TVideoInfoLocation.class.getClassLoader());
        appType = in.readInt();
    }

    public static final Creator<UserVideoBrowseInfo> CREATOR = new Creator<UserVideoBrowseInfo>() {
        @Override
        public UserVideoBrowseInfo createFromParcel(Parcel in) {
            return new UserVideoBrowseInfo(in);
        }

        @Override
        public UserVideoBrowseInfo[] newArray(int size) {
            return new UserVideoBrowseInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tId, flags);
        dest.writeInt(iType);
        dest.writeParcelable(jData, flags);
        dest.writeParcelable(lInfo, flags);
        dest.writeInt(appType);
    }

}
