/*
 * Carries the details of one log or feedback upload request, adding session times, feedback text,
 * contact data and timing statistics to the fields inherited from UploadBaseInfo. Each constructor
 * fills a different subset and leaves the rest at their defaults: empty strings, false or zero,
 * and null for uploadCurrentTime. The constructors that take a file path derive mUploadFileName
 * from it and copy it into the inherited mUploadName. toString prints only a subset of the fields,
 * for logging.
 */
package com.bi.baseapi.upload;

import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;

public class UploadRequestInfo extends UploadBaseInfo implements Serializable {

    /**
     * Declares its own mUploadId, which hides the inherited field of the same name, so code
     * reading through an UploadBaseInfo reference sees the base one.
     */
    public String mUploadId = "";
    public String mStrUploadType = "";
    public String mUploadSessionid = "";
    public String mUploadStartTime = "";
    public String mUploadEndTime = "";
    /**
     *  file name e.g.: /a/b/c/name.m, the upload name is name.m
     * */
    public String mUploadFileName = "";
    /**
     * true feed back
     * false not
     */
    public boolean mIsFeedBack = false;
    /**
     * feed back msg
     */
    public String mFeedbackMsg = "";

    public String mContactInfo = "";

    public String mImagePath = "";

    public String mAppId = "";

    public long uploadCost;

    public long uploadTimes;

    public long compressTime;

    public long filesize;

    public String uploadCurrentTime;


    /**
     * Builds a request without a file, so mUploadPath and mUploadName stay empty.
     */
    public UploadRequestInfo(String uploadStartTime,
                             String uploadEndTime, String uploadSessionId) {
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadSessionid = uploadSessionId;
    }

    public UploadRequestInfo(String filePath,
                             String uploadSessionId,
                             String uploadStartTime,
                             String uploadEndTime) {
        this.mUploadPath = filePath;
        this.mUploadSessionid = uploadSessionId;
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);
        // When no file name can be taken from the path, mUploadName keeps its base default of an
        // empty string.
        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }
    }

    public UploadRequestInfo(String filePath,
                             String fileId,
                             String host,
                             String uploadZone,
                             String uploadChunkIp,
                             String uploadSessionId,
                             String uploadStartTime,
                             String uploadEndTime,
                             boolean isFeedBack,
                             String feedBackMsg,
                             String contractInfo,
                             String appId,
                             long uploadCost,
                             long uploadTimes,
                             long compressTime,
                             long filesize,
                             String uploadCurrentTime) {
        this.mUploadPath = filePath;
        this.mUploadId = fileId;
        // Both mUploadId fields are set to fileId so the id reads the same through this class and
        // through an UploadBaseInfo reference.
        super.mUploadId = fileId;
        this.mUploadSessionid = uploadSessionId;
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadZone = uploadZone;
        this.mUploadHost = host;
        this.mUploadChunkIp = uploadChunkIp;
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedBackMsg;
        this.mContactInfo = contractInfo;
        this.mAppId = appId;
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    /**
     * Builds a feedback request with no file. uid is stored in mAppId and platformCode in
     * uploadCurrentTime, while the path and upload name stay empty.
     */
    public UploadRequestInfo(String startTime, String endTime, boolean isFeedBack, String feedbackMsg, String uid, String platformCode, String contactInfo, String imagePath) {
        this.mUploadStartTime = startTime;
        this.mUploadEndTime = endTime;
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = contactInfo;
        this.mImagePath = imagePath;
        this.mAppId = uid;
        this.uploadCurrentTime = platformCode;
    }

    @Override
    public String toString() {
        // mUploadId here is this class's own field. The path, contact, image, file size and
        // compression time are not printed.
        return "UploadRequestInfo{" +
                "mUploadId='" + mUploadId + '\'' +
                ", mStrUploadType='" + mStrUploadType + '\'' +
                ", mUploadSessionid='" + mUploadSessionid + '\'' +
                ", mUploadStartTime='" + mUploadStartTime + '\'' +
                ", mUploadEndTime='" + mUploadEndTime + '\'' +
                ", mUploadFileName='" + mUploadFileName + '\'' +
                ", mIsFeedBack=" + mIsFeedBack +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                "} ";
    }
}
