/*
 * Serializable record of one upload. It holds the target (bucket, zone, host, file name, upload
 * id), progress (chunk, state, uploaded and total sizes), timing and cost counters, feedback
 * details, and the host and IP used for each step. Equality and hashing use only the start, end
 * and current time strings, so two records that differ in everything else still count as equal.
 * These three strings start as "" so that equals and hashCode work on a freshly built record.
 */
package com.duowan.minivideo.upload.log;

import java.io.Serializable;

public class UploadBS2Info implements Serializable {

    public UploadBS2Info() {
    }

    /**
     * Only the state is set; the three time strings keep their "" defaults.
     */
    public UploadBS2Info(int state) {
        this.uploadState = state;
    }

    /**
     * uploadCurrentTime stays "", so two records built with the same start and end times are equal
     * and share a hash.
     */
    public UploadBS2Info(String startTime, String endTime) {
        this.uploadStartTime = startTime;
        this.uploadEndTime = endTime;
    }

    public String contentType;
    public String token;
    public String bucketname;
    public String zone;
    public String host;
    public String filename;
    public String uploadid;
    public long chunk;
    public String url;
    public boolean isFeedBack = false;
    public String feedbackMsg;
    public String contactInfo;
    public String imagePath;
    public String appId;
    public String uploadFilePath;
    /**
     * equals and hashCode call methods on these three strings, so assigning null to any of them
     * makes those calls throw NullPointerException.
     */
    public String uploadStartTime = "";
    public String uploadEndTime = "";
    public int uploadState;
    public String uploadProgroess;
    public long uploadedSize;
    public long uploadSumSize = 0;
    public String uploadSessionid;
    public String getStateHost;
    public String getStateIp;
    public String getUploadidHost;
    public String getUploadidIp;
    public String uploadChunkHost;
    public String uploadChunkIp;
    public long uploadCost = 0;
    public long uploadTimes = 0;
    public long compressTime = 0;
    public String uploadCurrentTime = "";

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a plain
     * UploadBS2Info even when the times match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadBS2Info that = (UploadBS2Info) o;

        if (!uploadStartTime.equals(that.uploadStartTime)) return false;
        if (!uploadEndTime.equals(that.uploadEndTime)) return false;
        return uploadCurrentTime.equals(that.uploadCurrentTime);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields in the same order as equals, keeping equal objects on
        // equal hashes. With all three at "", each hashCode is 0, so the result is 31*(31*0+0)+0 =
        // 0.
        int result = uploadStartTime.hashCode();
        result = 31 * result + uploadEndTime.hashCode();
        result = 31 * result + uploadCurrentTime.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "UploadBS2Info{" +
                "contentType='" + contentType + '\'' +
                ", token='" + token + '\'' +
                ", bucketname='" + bucketname + '\'' +
                ", zone='" + zone + '\'' +
                ", host='" + host + '\'' +
                ", filename='" + filename + '\'' +
                ", uploadid='" + uploadid + '\'' +
                ", chunk=" + chunk +
                ", url='" + url + '\'' +
                ", isFeedBack=" + isFeedBack +
                ", feedbackMsg='" + feedbackMsg + '\'' +
                ", contactInfo='" + contactInfo + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", appId='" + appId + '\'' +
                ", uploadFilePath='" + uploadFilePath + '\'' +
                ", uploadStartTime='" + uploadStartTime + '\'' +
                ", uploadEndTime='" + uploadEndTime + '\'' +
                ", uploadState=" + uploadState +
                ", uploadProgroess='" + uploadProgroess + '\'' +
                ", uploadedSize=" + uploadedSize +
                ", uploadSumSize=" + uploadSumSize +
                ", uploadSessionid='" + uploadSessionid + '\'' +
                ", getStateHost='" + getStateHost + '\'' +
                ", getStateIp='" + getStateIp + '\'' +
                ", getUploadidHost='" + getUploadidHost + '\'' +
                ", getUploadidIp='" + getUploadidIp + '\'' +
                ", uploadChunkHost='" + uploadChunkHost + '\'' +
                ", uploadChunkIp='" + uploadChunkIp + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                ", compressTime=" + compressTime +
                ", uploadCurrentTime='" + uploadCurrentTime + '\'' +
                '}';
    }
}
