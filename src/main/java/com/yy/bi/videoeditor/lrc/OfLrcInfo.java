/*
 * Holds one lyric line (its start and finish times plus its text) as a Parcelable so it can be
 * passed between components.
 */
package com.yy.bi.videoeditor.lrc;

import android.os.Parcel;
import android.os.Parcelable;

public class OfLrcInfo implements Parcelable {
    public long start = 0;//歌词开始时间
    public long finish = 0; //歌词结束时间
    public String text = "";//歌词内容

    public OfLrcInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them (start, finish, text); changing one
     * order without the other mixes up the values.
     */
    public OfLrcInfo(Parcel parcel) {
        this();
        start = parcel.readLong();
        finish = parcel.readLong();
        text = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(start);
        parcel.writeLong(finish);
        parcel.writeString(text);
    }

    /**
     * Rebuilds instances through the parcel constructor so that parcelled lyric lines and arrays
     * of them can be unpacked.
     */
    public static final Creator<OfLrcInfo> CREATOR = new Creator<OfLrcInfo>() {
        @Override
        public OfLrcInfo createFromParcel(Parcel parcel) {
            return new OfLrcInfo(parcel);
        }

        @Override
        public OfLrcInfo[] newArray(int i) {
            return new OfLrcInfo[i];
        }
    };

    @Override
    public int hashCode() {
        int result = text.hashCode();
        result = 31 * result + text.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OfLrcInfo{" +
                "start='" + (start) + '\'' +
                ", finish=" + finish + '\'' +
                ", text=" + text +
                '}';
    }
}
