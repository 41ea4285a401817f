package com.bi.musicstore.music;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * One music category (tab) of the music store: its type id, name and icon URL. Cached as JSON and
 * passed between screens as a Parcelable.
 */
@Keep
public class MusicStoreNavInfo implements Parcelable {
    public int id;
    public String name;
    public String iconUrl;

    public MusicStoreNavInfo(int id, String name, String iconUrl) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
    }

    protected MusicStoreNavInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
        iconUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MusicStoreNavInfo> CREATOR = new Creator<MusicStoreNavInfo>() {
        @Override
        public MusicStoreNavInfo createFromParcel(Parcel in) {
            return new MusicStoreNavInfo(in);
        }

        @Override
        public MusicStoreNavInfo[] newArray(int size) {
            return new MusicStoreNavInfo[size];
        }
    };
}
