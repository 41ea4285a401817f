/*
 * Carries everything one upload needs: credentials, bucket, endpoint and parallel two-slot lists
 * of file names, URLs and local paths. Objects come from an OssInfoBean through obtain, from the
 * public constructors, or back from a Parcel. clone gives each copy its own lists. In every list
 * slot 0 is the cover image and slot 1 is the video. obtain and the long constructor leave
 * filePathList unset, so the caller must fill it before getVideoFilePath or getImageFilePath can
 * return anything.
 */
package com.duowan.minivideo.upload.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class OssUploadParams implements Parcelable, Cloneable {

    private static final String TAG = "OssUploadParams";

    /**
     * Slot positions shared by all three lists; obtain fills them in fileObjs order, so the first
     * server file object becomes the image.
     */
    private static final int IMAGE_LIST_INDEX = 0;
    private static final int VIDEO_LIST_INDEX = 1;

    public String securityToken;
    public String bucket;
    public String endpoint;
    public String accessKeyId;
    public String accessKeySecret;
    public String expiration;
    public String statusCode;
    public List<String> fileNameList;
    public List<String> urlList;
    public List<String> filePathList;


    /**
     * Returns null when the bean is null or its status is not "200". It also returns null when
     * copying throws, for example a null fileObjs (NullPointerException) or one with a single
     * entry (IndexOutOfBoundsException), since the catch takes any Exception. With three or more
     * file objects only the first two are kept.
     */
    public static final OssUploadParams obtain(OssInfoBean bean) {
        // The bean is logged before any check, so a null bean is logged as well.
        MLog.info(TAG, "obtain %s" , bean);
        if (bean == null || !bean.isResultOK()) {
            return null;
        }
        OssUploadParams params = new OssUploadParams();
        try {
            params.securityToken = bean.data.result.securityToken;
            params.bucket = bean.data.result.bucket;
            params.endpoint = bean.data.result.endpoint;
            params.accessKeyId = bean.data.result.accessKeyId;
            params.accessKeySecret = bean.data.result.accessKeySecret;
            params.expiration = bean.data.result.expiration;
            params.statusCode = bean.data.result.statusCode;
            // Capacity 2 matches the two entries added right after.
            params.fileNameList = new ArrayList<>(2);
            params.fileNameList.add(bean.data.result.fileObjs.get(0).fileName);
            params.fileNameList.add(bean.data.result.fileObjs.get(1).fileName);
            params.urlList = new ArrayList<>(2);
            params.urlList.add(bean.data.result.fileObjs.get(0).url);
            params.urlList.add(bean.data.result.fileObjs.get(1).url);
        } catch (Exception e) {
            MLog.error(TAG, "obtain ", e);
            return null;
        }

        return params;
    }

    @Override
    public OssUploadParams clone() {
        try {
            OssUploadParams params = (OssUploadParams)super.clone();
            if (fileNameList != null && fileNameList instanceof ArrayList) {
                params.fileNameList = (List<String>) ((ArrayList) fileNameList).clone();
            }
            if (urlList != null && urlList instanceof ArrayList) {
                params.urlList = (List<String>) ((ArrayList) urlList).clone();
            }
            if (filePathList != null && filePathList instanceof ArrayList) {
                params.filePathList = (List<String>) ((ArrayList) filePathList).clone();
            }
            // Returning here is the normal path; the null below is reached only if Object.clone
            // throws CloneNotSupportedException, which it does not for a class that implements
            // Cloneable.
            return params;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * isComm and scale are accepted but not stored. Both lists are kept by reference, not copied.
     * filePathList stays null.
     */
    public OssUploadParams(String securityToken, String bucket, String endpoint, String accessKeyId, String accessKeySecret, String expiration, String statusCode, List<String> fileNameList, List<String> urlList, boolean isComm, float scale) {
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

    /**
     * Leaves every field null; obtain uses it and then fills the fields itself.
     */
    public OssUploadParams() {

    }

    /**
     * get video_file_name
     */
    public String getVideoFileName() {
        return getListItem(this.fileNameList, VIDEO_LIST_INDEX);
    }

    /**
     * get video_file_path
     */
    public String getVideoFilePath() {
        return getListItem(this.filePathList, VIDEO_LIST_INDEX);
    }

    /**
     * get video url
     */
    public String getVideoUrl() {
        return getListItem(this.urlList, VIDEO_LIST_INDEX);
    }

    /**
     * get cover_file_name
     */
    public String getImageFileName() {
        return getListItem(this.fileNameList, IMAGE_LIST_INDEX);
    }

    /**
     * get cover_file_path
     */
    public String getImageFilePath() {
        return getListItem(this.filePathList, IMAGE_LIST_INDEX);
    }

    /**
     * get cover url
     */
    public String getImageUrl() {
        return getListItem(this.urlList, IMAGE_LIST_INDEX);
    }

    /**
     * Returns null for a null or empty list or an index past the end. For example, a list holding
     * only the image name returns it for index 0 and returns null for the video at index 1.
     */
    private <T> T getListItem(List<T> list, int index) {
        if (CollectionsHelper.isNullOrEmpty(list) || list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    public static final Creator<OssUploadParams> CREATOR = new Creator<OssUploadParams>() {
        @Override
        public OssUploadParams createFromParcel(Parcel in) {
            return new OssUploadParams(in);
        }

        @Override
        public OssUploadParams[] newArray(int size) {
            return new OssUploadParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seven strings, then three string lists. The Parcel constructor must read them back in
     * exactly this order and with the same types, or every later field shifts. A null list
     * round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(securityToken);
        dest.writeString(bucket);
        dest.writeString(endpoint);
        dest.writeString(accessKeyId);
        dest.writeString(accessKeySecret);
        dest.writeString(expiration);
        dest.writeString(statusCode);
        dest.writeStringList(fileNameList);
        dest.writeStringList(urlList);
        dest.writeStringList(filePathList);
    }

    protected OssUploadParams(Parcel in) {
        securityToken = in.readString();
        bucket = in.readString();
        endpoint = in.readString();
        accessKeyId = in.readString();
        accessKeySecret = in.readString();
        expiration = in.readString();
        statusCode = in.readString();
        // createStringArrayList yields ArrayList instances, so cloning an object rebuilt from a
        // Parcel copies all three lists.
        fileNameList = in.createStringArrayList();
        urlList = in.createStringArrayList();
        filePathList = in.createStringArrayList();
    }
}
