package com.bi.baseapi.upload;

import com.duowan.minivideo.upload.log.IUploadInfo;

/**
 * The basic data class for upload. {@link IUploadInfo}
 */
public class UploadBaseInfo implements IUploadInfo {

    /**
     * Defaults are log type, the "logupload" bucket and "audio/mp3" content, unless a caller
     * overrides them.
     */
    public UploadType mUploadType = UploadType.LOG;

    /**
     * Starts as true for every new instance.
     */
    public boolean mIsPersisted = true;

    public String mUploadBucketName = "logupload";

    /**
     * not upload full file name e.g.: /a/b/c/name.mp3, the upload name is name.mp3
     * */
    public String mUploadName = "";

    /**
     * upload file full name. e.g.: /a/b/c/name.mp3, the upload name is name.mp3
     * */
    public String mUploadPath = "";

    public String mSha1 = "";

    public String mContentType = "audio/mp3";

    public String mUploadId = "";

    public String mUploadChunkIp = "";

    public String mUploadZone = "";

    public String mUploadHost = "";

}
