/*
 * One suggestion entry with a title and a description that Android can carry in a parcel; only
 * those two strings cross the parcel.
 */
package com.bi.baseapi.user;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestInfo implements Parcelable {

    public String title;
    public String description;

    public int sms;

    public SuggestInfo() {
    }

    /**
     * Must read in the same order writeToParcel writes: title, then description. sms is not in the
     * parcel, so a rebuilt copy has sms of zero.
     */
    public SuggestInfo(Parcel in) {
        title = in.readString();
        description = in.readString();
    }

    public static final Creator<SuggestInfo> CREATOR = new Creator<SuggestInfo>() {
        @Override
        public SuggestInfo createFromParcel(Parcel in) {
            return new SuggestInfo(in);
        }

        @Override
        public SuggestInfo[] newArray(int size) {
            return new SuggestInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // super.toString gives the class name and hash code; sms is not printed.
        builder.append(super.toString()).append(", SuggestInfo : [ ")
                .append(" title = ").append(title)
                .append(", description = ").append(description)
                .append("] ");

        return builder.toString();
    }
}
