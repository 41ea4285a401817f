/*
 * Holds the state of one file upload (token, file name and path, a completion flag and a progress
 * value) as a mutable bean that can pass between Android components through a Parcel.
 * writeToParcel and the Parcel constructor write and read the fields in one fixed order.
 */
package com.duowan.minivideo.upload;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class UploadEntity implements Parcelable {
    private String token;
    private String fileName;
    private String filePath;
    private boolean uploadComplete;
    private float uploadProgress;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isUploadComplete() {
        return uploadComplete;
    }

    public void setUploadComplete(boolean uploadComplete) {
        this.uploadComplete = uploadComplete;
    }

    public float getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(float uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since a Parcel stores values
        // by position, not by name; reordering either side scrambles every later field.
        dest.writeString(this.token);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        // The boolean travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.uploadComplete ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.uploadProgress);
    }

    public UploadEntity() {
    }

    protected UploadEntity(Parcel in) {
        this.token = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.uploadComplete = in.readByte() != 0;
        this.uploadProgress = in.readFloat();
    }

    /**
     * Android looks up this static CREATOR field to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<UploadEntity> CREATOR = new Parcelable.Creator<UploadEntity>() {
        @Override
        public UploadEntity createFromParcel(Parcel source) {
            return new UploadEntity(source);
        }

        @Override
        public UploadEntity[] newArray(int size) {
            return new UploadEntity[size];
        }
    };

    @Override
    public String toString() {
        return "UploadEntity{" +
                "token='" + token + '\'' +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", uploadComplete=" + uploadComplete +
                ", uploadProgress=" + uploadProgress +
                '}';
    }
}
