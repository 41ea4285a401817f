/*
 * Carries one gallery photo between screens as a Parcelable: a thumbnail path, a full image path
 * and a selection flag, parcelled in a fixed order.
 */
package com.duowan.minivideo.setting.photopick;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoInfo implements Parcelable {

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {

        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            return new PhotoInfo(source);
        }


        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    public String thumb;

    public boolean selected;

    public String image;

    @Override
    public int describeContents() {
        return 0;
    }

    public PhotoInfo() {
    }

    public PhotoInfo(PhotoInfo from) {
        thumb = from.thumb;
        selected = from.selected;
        image = from.image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumb);
        // The flag is stored as an int, 1 or 0, and the reader treats only 1 as selected.
        dest.writeInt(this.selected ? 1 : 0);
        dest.writeString(this.image);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * would mix up thumb and image for every unparcelled photo.
     */
    private PhotoInfo(Parcel in) {
        this.thumb = in.readString();
        this.selected = in.readInt() == 1;
        this.image = in.readString();
    }

}
