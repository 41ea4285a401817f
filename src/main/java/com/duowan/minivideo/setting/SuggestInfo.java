/*
 * Holds a feedback title and description and writes them to a Parcel, so the object can travel
 * inside an Intent or Bundle and be rebuilt through CREATOR.
 */
package com.duowan.minivideo.setting;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestInfo implements Parcelable {
    public String title;

    public String description;

    public int sms;


    public SuggestInfo() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other swaps the values.
     */
    public SuggestInfo(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
    }

    public static final Creator<SuggestInfo> CREATOR = new Creator<SuggestInfo>() {
        public SuggestInfo createSuggestInfo(Parcel in) {
            return new SuggestInfo(in);
        }

        @Override
        public SuggestInfo createFromParcel(Parcel source) {
            return createSuggestInfo(source);
        }

        @Override
        public SuggestInfo[] newArray(int size) {
            return newSuggestInfoArray(size);
        }

        public SuggestInfo[] newSuggestInfoArray(int size) {
            return new SuggestInfo[size];
        }
    };

    @Override
    public String toString() {
        // Appends the title and description to Object's default class-and-hash string.
        return super.toString() + ", SuggestInfo : [  title = " + title + ", description = " + description + "] ";
    }
}
