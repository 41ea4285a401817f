/*
 * A serializable record of one upload: the upload parameters the server returns, feedback form
 * text, start, end and current time strings, progress counters, and the host and IP used for each
 * request step. Every field is public and is read or written directly, with no checks. Equality
 * and hash code depend only on the three time strings, so two records with different tokens or
 * paths but the same times are equal.
 */
package com.duowan.minivideo.business.coreimpl.models.upload;

import java.io.Serializable;

public class UploadBS2Info implements Serializable {

    public String contentType; //设置返回的文件Mime。非必填。
    public String token;//请填写在服务器计算的上传Token.
    public String bucketname;//请填写服务器上传需要调用的bucketname
    public String zone;//UpOSS zone配置
    public String host;//bs3 Http域名
    public String filename;//请填写上传到Bs3的文件名
    public String uploadid;//请填写上传到Bs3的uploadid
    public long chunk;//分片大小
    public String url;

    public boolean isFeedBack = false;  //是否是反馈界面
    public String feedbackMsg; //反馈的消息
    public String contactInfo;//反馈的联系方式
    public String imagePath; //反馈的图片路径

    public String appId;
    public String uploadFilePath; //上传的路径

    /**
     * The time strings start as "" rather than null because equals and hashCode call methods on
     * them directly. Any of the three set to null makes those calls throw NullPointerException.
     */
    public String uploadStartTime = "";//开始上传时间
    public String uploadEndTime = "";//结束上传时间
    public int uploadState;//上传的状态

    public String uploadProgroess;//上传的百分比进度
    public long uploadedSize;//已上传的大小
    public long uploadSumSize = 0;//当前总大小
    public String uploadSessionid;//上传的sessionid

    public String getStateHost;//获取状态的Host
    public String getStateIp;   //Ip
    public String getUploadidHost;//获取UploadId的Host
    public String getUploadidIp; //获取UploadId的Ip
    public String uploadChunkHost;//上传分片的Host
    public String uploadChunkIp;//上传分片的Ip

    public long uploadCost = 0;
    public long uploadTimes = 0;
    public long compressTime = 0;
    public String uploadCurrentTime = "";

    public UploadBS2Info() {
    }

    /**
     * Whatever is passed here goes straight into the fields used by equals and hashCode, so the
     * arguments must not be null.
     */
    public UploadBS2Info(String uploadStartTime, String uploadEndTime) {
        this.uploadStartTime = uploadStartTime;
        this.uploadEndTime = uploadEndTime;
    }

    public UploadBS2Info(int uploadState) {
        this.uploadState = uploadState;
    }

    /**
     * Lists every field. A null String field appears as the text null.
     */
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

    /**
     * Compares only uploadStartTime, uploadEndTime and uploadCurrentTime. For example, two records
     * with start "a", end "b" and current "" are equal even if their uploadState and token differ.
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

    /**
     * Combines the same three strings as equals with the usual 31-multiplier fold, so objects that
     * are equal get the same hash.
     */
    @Override
    public int hashCode() {
        int result = uploadStartTime.hashCode();
        result = 31 * result + uploadEndTime.hashCode();
        result = 31 * result + uploadCurrentTime.hashCode();
        return result;
    }
}
