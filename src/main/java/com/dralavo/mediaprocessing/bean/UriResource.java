/*
 * Serializable handle to an image or video used in editing, stored as a Uri with a length limit
 * and a type code. android.net.Uri is not Serializable, so the Uri sits in a transient field and
 * the private writeObject/readObject pair carries it as a string.
 */
package com.dralavo.mediaprocessing.bean;

import android.net.Uri;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 视频编辑中的资源， 包括视频和图片，使用Uri的形式，而不是用路径的形式
 */
@Keep
public class UriResource implements Serializable {

    public static final int RESOURCE_TYPE_IMG = 0x1;
    public static final int RESOURCE_TYPE_VIDEO = 0x2;

    /**
     * Skipped by default serialization; writeObject and readObject save and restore it by hand.
     */
    private transient Uri mUri;
    private long maxLength;
    private int resourceType;


    public UriResource() {
    }

    public UriResource(Uri uri, long maxLength, int resourceType) {
        this.mUri = uri;
        this.maxLength = maxLength;
        this.resourceType = resourceType;
    }

    /**
     * Leaves resourceType at 0, which matches neither RESOURCE_TYPE_IMG nor RESOURCE_TYPE_VIDEO
     * until setResourceType is called.
     */
    public UriResource(Uri uri, long maxLength) {
        this.mUri = uri;
        this.maxLength = maxLength;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getResourceType() {
        return resourceType;
    }

    /**
     * Writes maxLength and resourceType first, then the Uri string or null; readObject must read
     * in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mUri == null ? null : mUri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String uri = (String) in.readObject();
        mUri = uri == null ? null : Uri.parse(uri);
    }

    /**
     * Source retention, so this only lets lint check int arguments against the two type constants.
     */
    @IntDef({RESOURCE_TYPE_IMG, RESOURCE_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResourceType {
    }

}
