/*
 * Extends the camera core contract with several additions: scanning and querying local videos,
 * building video info with a share flag, getting and setting an upload flag, and reporting a video
 * whose upload failed.
 */
package com.bi.minivideo.core;

import com.bi.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.core.ICameraCore;

import java.util.List;

public interface ICameraCoreExt extends ICameraCore {

    /**
     * 扫描本地视频文件
     */
    void scanLocalVideos();

    /**
     * 停止扫描本地视频文件
     */
    void stopScanLocalVideos();

    void genearteVideoInfo(VideoInfo info, boolean ifShare);

    /**
     * 查询本地视频文件
     */
    List<LocalMediaInfo> queryLocalVideo(boolean status);

    void queryScriptLocalVideoInfos();

    boolean isUploadVideo();

    void setIsUpload(boolean ifUpload);

    void uploadFailedVideoInfo(final VideoInfo videoInfo);
}
