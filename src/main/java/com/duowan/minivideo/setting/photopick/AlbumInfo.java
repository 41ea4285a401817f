/*
 * Describes one photo album: its folder name, item count, cover image id, local path, thumbnail
 * address and bucket id. It can be flattened into a Parcel so it can travel inside Intents and
 * Bundles, and writeToParcel and the private constructor use the same fixed field order.
 */
package com.duowan.minivideo.setting.photopick;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumInfo implements Parcelable {

    public String folder;// 相册名字
    public int count;
    public int imageId;// 相册封面图片id
    public String image;// local path
    public String thumb;// 缩略图url地址
    public String bucketId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.folder);
        dest.writeInt(this.count);
        dest.writeInt(this.imageId);
        dest.writeString(this.image);
        dest.writeString(this.thumb);
        dest.writeString(this.bucketId);
    }

    public static final Creator<AlbumInfo> CREATOR = new Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel in) {
            return new AlbumInfo(in);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };

    /**
     * A public no-argument constructor for entries built by hand, such as the synthetic all-photos
     * row in AlbumPickFragment.
     */
    public AlbumInfo() {

    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, two strings and two ints
     * interleaved. A new field must be added at the same position in both methods, or every later
     * value is read into the wrong field.
     */
    private AlbumInfo (Parcel in) {
        this.folder = in.readString();
        this.count = in.readInt();
        this.imageId = in.readInt();
        this.image = in.readString();
        this.thumb = in.readString();
        this.bucketId = in.readString();
    }
}
