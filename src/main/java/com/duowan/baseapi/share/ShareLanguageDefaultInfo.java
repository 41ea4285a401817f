/*
 * Carries one default share-text entry and moves it between Android components as a Parcelable.
 * writeToParcel writes all seventeen fields in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must stay in step.
 * toString lists every field for logging.
 */
package com.duowan.baseapi.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 * Desc: 多语言默认分享文案
 */
@DontProguardClass
public class ShareLanguageDefaultInfo implements Parcelable {

    /**
     * Fields are public and mutable, and every one of them is written by writeToParcel, so a
     * parcelled copy keeps them all.
     */
    public int id;
    public String shareTitle;
    public String shareSummary;
    public String weiboTitle;
    public String pTextTitle;
    public String pTextSummary;
    public String url;   // 网页端视频url
    public int contentTypeSub;
    public int contentTypeChild;
    public int shareType;
    public int app;
    public int priority;
    public String miniAppTitle;
    public String miniAppSummary;
    public String miniAppPath;
    public String miniAppUsername;
    public int shareControlType;

    @Override
    public String toString() {
        return "ShareLanguageDefaultInfo {" +
                "id='" + id + '\'' +
                ", contentTypeSub='" + contentTypeSub + '\'' +
                ", contentTypeChild='" + contentTypeChild + '\'' +
                ", shareType='" + shareType + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareSummary=" + shareSummary +
                ", weiboTitle=" + weiboTitle +
                ", pTextTitle=" + pTextTitle +
                ", pTextSummary=" + pTextSummary +
                ", app=" + app +
                ", url=" + url +
                ", priority" + priority +
                ", miniAppTitle=" + miniAppTitle +
                ", miniAppSummary=" + miniAppSummary +
                ", miniAppPath=" + miniAppPath +
                ", miniAppUsername=" + miniAppUsername +
                ", shareControlType=" + shareControlType +
                '}';
    }

    /**
     * Reads in exactly the writeToParcel order, with ints and strings interleaved: id, the two
     * content-type ints and shareType come first, then the text fields. A change in order or type
     * here alone would put values into the wrong fields or misread the rest of the parcel.
     */
    protected ShareLanguageDefaultInfo(Parcel in) {
        id = in.readInt();
        contentTypeSub = in.readInt();
        contentTypeChild = in.readInt();
        shareType = in.readInt();
        shareTitle = in.readString();
        shareSummary = in.readString();
        weiboTitle = in.readString();
        pTextTitle = in.readString();
        pTextSummary = in.readString();
        app = in.readInt();
        url = in.readString();
        priority = in.readInt();
        miniAppTitle = in.readString();
        miniAppSummary = in.readString();
        miniAppPath = in.readString();
        miniAppUsername = in.readString();
        shareControlType = in.readInt();
    }

    /**
     * The Parcelable machinery uses this to rebuild instances from a parcel; newArray supplies
     * typed arrays for parcelled lists.
     */
    public static final Creator<ShareLanguageDefaultInfo> CREATOR = new Creator<ShareLanguageDefaultInfo>() {
        @Override
        public ShareLanguageDefaultInfo createFromParcel(Parcel in) {
            return new ShareLanguageDefaultInfo(in);
        }

        @Override
        public ShareLanguageDefaultInfo[] newArray(int size) {
            return new ShareLanguageDefaultInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the written contents include no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract with the Parcel constructor. A new field must be added
        // at the same position in both places.
        dest.writeInt(id);
        dest.writeInt(contentTypeSub);
        dest.writeInt(contentTypeChild);
        dest.writeInt(shareType);
        dest.writeString(shareTitle);
        dest.writeString(shareSummary);
        dest.writeString(weiboTitle);
        dest.writeString(pTextTitle);
        dest.writeString(pTextSummary);
        dest.writeInt(app);
        dest.writeString(url);
        dest.writeInt(priority);
        dest.writeString(miniAppTitle);
        dest.writeString(miniAppSummary);
        dest.writeString(miniAppPath);
        dest.writeString(miniAppUsername);
        dest.writeInt(shareControlType);
    }
}
