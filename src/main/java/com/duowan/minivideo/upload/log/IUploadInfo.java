package com.duowan.minivideo.upload.log;

/**
 * Declares no methods; it only carries the UploadType enum.
 */
public interface IUploadInfo {

    /**
     * The type of upload is log and FIFE upload.
     */
    enum UploadType {
        LOG,
        FIFE
    }
}
