/*
 * Wraps a single message string so Gson can serialize it under the JSON key "message" and Android
 * components can pass it as a Parcelable.
 */
package com.duowan.minivideo.data.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StringBodyStatistic implements Parcelable {

    @SerializedName(value = "message")
    public String message;

    public StringBodyStatistic(String message) {
        this.message = message;
    }

    /**
     * Rebuilds the object by reading the one string that writeToParcel wrote, so a null message
     * comes back as null.
     */
    public StringBodyStatistic(Parcel in) {
        message = in.readString();
    }

    public static final Creator<StringBodyStatistic> CREATOR = new Creator<StringBodyStatistic>() {
        @Override
        public StringBodyStatistic createFromParcel(Parcel in) {
            return new StringBodyStatistic(in);
        }

        @Override
        public StringBodyStatistic[] newArray(int size) {
            return new StringBodyStatistic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }
}
