/*
 * Data-recovery record that declares tId, jData, lInfo, appType and iType itself, while the other
 * records here inherit them. Each field starts as a fresh default object, except iType, which
 * defaults to 0. Gson writes the fields under their annotated keys. The Parcel layout is tId,
 * iType, jData, lInfo, appType, so iType comes second even though it is declared last.
 */
package com.duowan.minivideo.data.statistic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户数据恢复
 */
public class UserVideoRecoverInfo implements Parcelable {

    /**
     * 用户Guid、uid等
     */
    @SerializedName(value = "tId")
    public TVideoInfoUserInfo tId = new TVideoInfoUserInfo();

    /**
     * 数据对象
     */
    @SerializedName(value = "jData")
    public UserVideoRecoverInfoData jData = new UserVideoRecoverInfoData();

    /**
     * lng经度、lat纬度
     */
    @SerializedName(value = "lInfo")
    public TVideoInfoLocation lInfo = new TVideoInfoLocation();

    /**
     * app类型
     */
    @SerializedName(value = "appType")
    public int appType = 0;

    @SerializedName(value = "iType")
    public int iType;

    public UserVideoRecoverInfo() {

    }

    /**
     * Because this constructor is protected, only subclasses can call it from outside the package;
     * other callers go through CREATOR. A field that was parcelled as null replaces the default
     * that its initialiser set.
     */
    protected UserVideoRecoverInfo(Parcel in) {
        tId = in.readParcelable(TVideoInfoUserInfo.class.getClassLoader());
        iType = in.readInt();
        jData = in.readParcelable(UserVideoRecoverInfoData.class.getClassLoader());
        lInfo = in.readParcelable(TVideoInfoLocation.class.getClassLoader());
        appType = in.readInt();
    }

    public static final Creator<UserVideoRecoverInfo> CREATOR = new Creator<UserVideoRecoverInfo>() {
        @Override
        public UserVideoRecoverInfo createFromParcel(Parcel in) {
            return new UserVideoRecoverInfo(in);
        }

        @Override
        public UserVideoRecoverInfo[] newArray(int size) {
            return new UserVideoRecoverInfo[size];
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
