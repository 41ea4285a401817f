package com.bi.baseapi.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 *  分享语言默认信息
 */
@DontProguardClass
public class ShareLanguageDefaultInfo implements Parcelable {
    // id
    public int id;
    // 子内容类型
    public int contentTypeSub;
    // 子内容类型
    public int contentTypeChild;
    // 分享类型
    public int shareType;
    // 分享标题
    public String shareTitle;
    // 分享摘要
    public String shareSummary;
    // weibo标题
    public String weiboTitle;
    // 平台标题
    public String pTextTitle;
    // 平台摘要
    public String pTextSummary;
    // 优先级
    public int priority;
    // app
    public int app;
    // url
    public String url;
    // 小程序标题
    public String miniAppTitle;
    // 小程序摘要
    public String miniAppSummary;
    // 小程序路径
    public String miniAppPath;
    // 小程序id
    public String miniAppUsername;
    // 分享等级控制类型
    public int shareControlType;

    /**
     * Reads must follow writeToParcel's order and types exactly, or every later field shifts and
     * gets a wrong value.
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
        // app and url are read before priority, unlike the field declarations. This matches
        // writeToParcel, so reorder both methods together.
        app = in.readInt();
        url = in.readString();
        priority = in.readInt();
        miniAppTitle = in.readString();
        miniAppSummary = in.readString();
        miniAppPath = in.readString();
        miniAppUsername = in.readString();
        shareControlType = in.readInt();
    };

    /**
     * Android's Parcelable framework looks this up by the exact public static name CREATOR, so
     * renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<ShareLanguageDefaultInfo> CREATOR = new Parcelable.Creator<ShareLanguageDefaultInfo>() {

        @Override
        public ShareLanguageDefaultInfo createFromParcel(Parcel source) {
            return new ShareLanguageDefaultInfo(source);
        }

        @Override
        public ShareLanguageDefaultInfo[] newArray(int size) {
            return new ShareLanguageDefaultInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format: four ints, five strings, app, url, priority, four
        // strings, then shareControlType.
        dest.writeInt(id);
        dest.writeInt(contentTypeSub);
        dest.writeInt(contentTypeChild);
        dest.writeInt(shareType);
        // Null strings are allowed, because writeString and readString carry null through.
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
}
