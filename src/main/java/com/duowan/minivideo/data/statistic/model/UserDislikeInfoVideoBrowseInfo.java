/*
 * Record that pairs the inherited fields tId, iType, lInfo and appType with a payload listing the
 * videos the user marked as disliked. Its Parcel layout is tId, iType, jData, lInfo, appType, the
 * same layout that PlayVideoStatisticInfo and UserVideoBrowseInfo use. The Parcel constructor must
 * read the fields in exactly that order.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户不喜欢反馈的统计上报
 */
public class UserDislikeInfoVideoBrowseInfo extends BaseStatisticInfo implements Parcelable {


    /**
     * Starts as an empty payload, so callers can add videos straight away. A Parcel read replaces
     * it with the parcelled payload, or with null if null was written.
     */
    @SerializedName(value = "jData")
    public UserDislikeInfoVideoBrowseInfoData jData = new UserDislikeInfoVideoBrowseInfoData();

    public UserDislikeInfoVideoBrowseInfo() {

    }

    public UserDislikeInfoVideoBrowseInfo(Parcel in) {
        tId = in.readParcelable(TVideoInfoUserInfo.class.getClassLoader());
        iType = in.readInt();
        jData = in.readParcelable(UserVideoBrowseInfoData.class.getClassLoader());
        lInfo = in.readParcelable(TVideoInfoLocation.class.getClassLoader());
        appType = in.readInt();
    }

    public static final Creator<UserDislikeInfoVideoBrowseInfo> CREATOR = new Creator<UserDislikeInfoVideoBrowseInfo>() {
        @Override
        public UserDislikeInfoVideoBrowseInfo createFromParcel(Parcel in) {
            return new UserDislikeInfoVideoBrowseInfo(in);
        }

        @Override
        public UserDislikeInfoVideoBrowseInfo[] newArray(int size) {
            return new UserDislikeInfoVideoBrowseInfo[size];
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
