/*
 * Parcelable bundle of upload credentials plus three parallel string lists, where index 0 is the
 * cover image and index 1 the video. obtain builds it from a credential response and fills in
 * names and URLs, while file paths are assigned separately. The getters return null for any list
 * that is null, empty or too short. writeToParcel and the Parcel constructor must keep the same
 * field order so the object survives travelling in an intent. clone duplicates ArrayList-backed
 * lists so the copy's lists can change independently.
 */
package com.bi.minivideo.upload.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class OssUploadParams implements Parcelable, Cloneable {

    public static final Creator<OssUploadParams> CREATOR = new Creator<OssUploadParams>() {
        @Override
        public OssUploadParams createFromParcel(Parcel source) {
            return new OssUploadParams(source);
        }

        @Override
        public OssUploadParams[] newArray(int size) {
            return new OssUploadParams[size];
        }
    };
    /**
     * 临时账号
     */
    public String securityToken;
    /**
     * 桶名称
     */
    public String bucket;
    /**
     * 上传域名
     */
    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    /**
     * 授权过期时间
     */
    public String expiration;
    /**
     * 状态： 200，标识上传授权成功
     */
    public String statusCode;
    /**
     * Object names to upload, image first and then video; UploadService requires exactly two.
     */
    public List<String> fileNameList;
    /**
     * URLs reported after upload, in the same order as fileNameList.
     */
    public List<String> urlList;
    /**
     * Local file paths in the same order; obtain leaves this null, so the path getters return null
     * until it is assigned.
     */
    public List<String> filePathList;
    private static final int IMAGE_LIST_INDEX = 0;
    private static final int VIDEO_LIST_INDEX = 1;
    private static final String TAG = "OssUploadParams";

    /**
     * Returns null when the bean is null, its code is not 0, or copying fails, e.g. a null data
     * field or fewer than two fileObjs, with the exception logged. statusCode is copied here but
     * not checked.
     */
    public static final OssUploadParams obtain(OssInfoBean.DataBean dataBean) {
        MLog.info(TAG, "obtain %s", String.valueOf(dataBean));
        if (dataBean == null || dataBean.code != 0) {
            return null;
        }
        OssUploadParams params = new OssUploadParams();
        try {
            params.securityToken = dataBean.data.securityToken;
            params.bucket = dataBean.data.bucket;

            params.endpoint = dataBean.data.endpoint;
            params.accessKeyId = dataBean.data.accessKeyId;
            params.accessKeySecret = dataBean.data.accessKeySecret;
            params.expiration = dataBean.data.expiration;
            params.statusCode = dataBean.data.statusCode;
            params.fileNameList = new ArrayList<>(2);
            params.fileNameList.add(dataBean.data.fileObjs.get(0).fileName);
            params.fileNameList.add(dataBean.data.fileObjs.get(1).fileName);

            params.urlList = new ArrayList<>(2);
            params.urlList.add(dataBean.data.fileObjs.get(0).url);
            params.urlList.add(dataBean.data.fileObjs.get(1).url);
        } catch (Exception e) {
            MLog.error(TAG, "obtain ", e);
            return null;
        }
        return params;
    }

    @Override
    public OssUploadParams clone() {
        try {
            OssUploadParams newObject = (OssUploadParams) super.clone();
            // super.clone copies field references, so each ArrayList is cloned to avoid sharing; a
            // list of another type stays shared with the original. The strings inside are
            // immutable, so a shallow list copy is enough.
            if (fileNameList != null && fileNameList instanceof ArrayList) {
                newObject.fileNameList = (List<String>) ((ArrayList) fileNameList).clone();
            }
            if (urlList != null && urlList instanceof ArrayList) {
                newObject.urlList = (List<String>) ((ArrayList) urlList).clone();
            }
            if (filePathList != null && filePathList instanceof ArrayList) {
                newObject.filePathList = (List<String>) ((ArrayList) filePathList).clone();
            }
            return newObject;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lists are stored by reference, not copied, and filePathList stays null.
     */
    public OssUploadParams(String securityToken, String bucket, String endpoint, String accessKeyId, String accessKeySecret, String expiration, String statusCode, List<String> fileNameList, List<String> urlList, boolean publicOss, float threshold) {
        this.securityToken = securityToken;
        this.bucket = bucket;
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.expiration = expiration;
        this.statusCode = statusCode;
        this.fileNameList = fileNameList;
        this.urlList = urlList;
    }

    public OssUploadParams() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the result is 0.
        return 0;
    }

    public String getVideoFileName() {
        return getListItem(fileNameList, VIDEO_LIST_INDEX);
    }

    public String getVideoFilePath() {
        return getListItem(filePathList, VIDEO_LIST_INDEX);
    }

    public String getVideoUrl() {
        return getListItem(urlList, VIDEO_LIST_INDEX);
    }

    public String getImageFileName() {
        return getListItem(fileNameList, IMAGE_LIST_INDEX);
    }

    public String getImageFilePath() {
        return getListItem(filePathList, IMAGE_LIST_INDEX);
    }

    public String getImageUrl() {
        return getListItem(urlList, IMAGE_LIST_INDEX);
    }

    /**
     * Bounds-checked read: returns null for a null or empty list or for an index at or past the
     * size, e.g. a one-element list asked for index 1.
     */
    private <T>T getListItem(List<T> list, int index){
        if (CollectionsHelper.isNullOrEmpty(list) || index>=list.size()){
            return null;
        }
        return list.get(index);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor exactly: seven strings, then the three
        // lists. A null list is written as a marker that createStringArrayList reads back as null.
        dest.writeString(this.securityToken);
        dest.writeString(this.bucket);
        dest.writeString(this.endpoint);
        dest.writeString(this.accessKeyId);
        dest.writeString(this.accessKeySecret);
        dest.writeString(this.expiration);
        dest.writeString(this.statusCode);
        dest.writeStringList(this.fileNameList);
        dest.writeStringList(this.urlList);
        dest.writeStringList(this.filePathList);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected OssUploadParams(Parcel in) {
        this.securityToken = in.readString();
        this.bucket = in.readString();
        this.endpoint = in.readString();
        this.accessKeyId = in.readString();
        this.accessKeySecret = in.readString();
        this.expiration = in.readString();
        this.statusCode = in.readString();
        this.fileNameList = in.createStringArrayList();
        this.urlList = in.createStringArrayList();
        this.filePathList = in.createStringArrayList();
    }
}
