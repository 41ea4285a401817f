package com.duowan.minivideo.camera;

/**
 * Watches the upload of a camera video (ICameraCore.uploadCameraVideo).
 */
public interface UploadObserver {
}
