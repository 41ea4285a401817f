/*
 * Describes one upload request: the file path, ids, session, times, feedback details and cost
 * counters. Four constructors each fill a different subset of these. Fields used but not declared
 * here, such as mUploadPath, mUploadName and mUploadHost, come from UploadRequestBase. Instance
 * initializers run before each constructor body, so any value a constructor assigns replaces the
 * "" default, and anything it skips keeps that default.
 */
package com.duowan.minivideo.upload.log;

import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.Serializable;

public class UploadRequestInfo extends UploadRequestBase implements Serializable {

    /**
     * Only the session and the two times are set; no path, so no file name is derived.
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime,
                             String uploadSessionid) {
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadSessionid = uploadSessionid;
    }

    /**
     * Takes the same string types as the three-argument constructor but in a different order
     * (path, session, start, end). Passing them in the wrong order still compiles, so check it
     * carefully.
     */
    public UploadRequestInfo(String uploadPath, String uploadSessionid,
                             String uploadStartTime, String uploadEndTime) {
        this.mUploadPath = uploadPath;
        this.mUploadSessionid = uploadSessionid;
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        // The file name comes from the path. mUploadName is overwritten only when that name is not
        // blank, so a blank name leaves the base class value in place.
        this.mUploadFileName = BasicFileUtils.getFileName(mUploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            this.mUploadName = mUploadFileName;
        }

    }

    /**
     * The fullest form: it sets path-derived names, routing data, feedback details and all
     * counters, but leaves mStrUploadType and mImagePath at "".
     */
    public UploadRequestInfo(String uploadPath, String uploadId, String uploadHost, String uploadZone, String uploadChunkIp, String uploadSessionid,
                             String uploadStartTime, String uploadEndTime, boolean isFeedBack, String feedbackMsg, String contactInfo, String appId,
                             long uploadCost, long uploadTimes, long compressTime, long filesize, String uploadCurrentTime) {
        this.mUploadPath = uploadPath;
        this.mUploadId = uploadId;
        this.mUploadSessionid = uploadSessionid;
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mUploadZone = uploadZone;
        this.mUploadHost = uploadHost;
        this.mUploadChunkIp = uploadChunkIp;
        this.mUploadFileName = BasicFileUtils.getFileName(mUploadPath);
        if (!BlankUtil.isBlank(mUploadFileName)) {
            this.mUploadName = mUploadFileName;
        }
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = contactInfo;
        this.mAppId = appId;
        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    /**
     * Used for feedback without a file: uploadFeedBackAddr is stored in mContactInfo. No path is
     * given, so mUploadFileName keeps "".
     */
    public UploadRequestInfo(String uploadStartTime, String uploadEndTime, boolean isFeedBack, String feedbackMsg, String appId,
                             String uploadCurrentTime, String uploadFeedBackAddr, String mImagePath) {
        this.mUploadStartTime = uploadStartTime;
        this.mUploadEndTime = uploadEndTime;
        this.mIsFeedBack = isFeedBack;
        this.mFeedbackMsg = feedbackMsg;
        this.mContactInfo = uploadFeedBackAddr;
        this.mImagePath = mImagePath;
        this.mAppId = appId;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    public String mUploadId = "";
    public String mStrUploadType = "";

    public String mUploadSessionid = "";
    public String mUploadStartTime = "";
    public String mUploadEndTime = "";
    public String mUploadFileName = "";
    public boolean mIsFeedBack = false;
    public String mFeedbackMsg = "";
    public String mContactInfo = "";
    public String mImagePath = "";
    public String mAppId = "";

    /**
     * The counters default to 0, and uploadCurrentTime, unlike the string fields above, defaults
     * to null unless a constructor sets it.
     */
    public long uploadCost;
    public long uploadTimes;
    public long compressTime;
    public long filesize;
    public String uploadCurrentTime;

    @Override
    public String toString() {
        return "UploadRequestInfo{" + "mUploadId='" + mUploadId + '\'' +
                ", mStrUploadType='" + mStrUploadType + '\'' +
                ", mUploadSessionid='" + mUploadSessionid + '\'' +
                ", mUploadStartTime='" + mUploadStartTime + '\'' +
                ", mUploadEndTime='" + mUploadEndTime + '\'' +
                ", mUploadFileName='" + mUploadFileName + '\'' +
                ", mIsFeedBack=" + mIsFeedBack +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes + "} ";

    }
}
