package com.duowan.minivideo.upload.audit.bean;

/** The server's review result of an uploaded video: its resId and review status. */
public class UploadInfo {
    public long resId;
    public int status;
}
