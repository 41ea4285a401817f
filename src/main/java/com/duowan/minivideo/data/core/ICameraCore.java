/*
 * Declares the camera and local-video service: uploading recorded videos and querying their
 * status, transcoding and trimming media, and taking screenshots and multi-frame snapshots. It
 * also keeps local VideoInfo records of two kinds, infos and works, each with its own save, lookup
 * and delete methods. Only signatures are given here, so callers rely on the implementation for
 * threading and error reporting.
 */
package com.duowan.minivideo.data.core;

import android.util.SparseArray;

import com.duowan.baseapi.core.IBaseCore;
import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.duowan.minivideo.expose.AutoEventBinder;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.OfficialResourceInfo;
import com.duowan.minivideo.camera.UploadObserver;
import com.duowan.minivideo.camera.ZalsaZaMediaInfo;
import com.duowan.minivideo.data.bean.DefaultUploadInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.main.camera.localvideo.SnapshotFrame;
import com.duowan.minivideo.main.camera.localvideo.clip.ClipSettings;
import com.yymobile.core.ent.EntError;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Camera Core.
 */
public interface ICameraCore extends IBaseCore {
    void setDefaultImage(int drawable);

    boolean uploadCameraVideo(VideoInfo videoInfo, UploadObserver observer);

    /**
     * 查询视频状态
     */
    void requestCameraVideoStatus(List<String> videoIds, int status);

    /**
     * 外部调用相机相关的参数清理
     */
    void cancelProcess(String... videoIds);

    /**
     * 保存官方模版资源包里面的视频信息
     */
    void saveOfficialResource(OfficialResourceInfo officialResourceInfo);

    /**
     * startFrame and seconds are doubles, so the start and length may be fractional, while sizes,
     * frame rate and bitrate are whole ints.
     */
    void transcodeVideo(String srcPath, String videoPath, int scaleWidth, int scaleHeight, int recordFps, int inBitrate, double startFrame, double seconds, float mainAudioVol);

    /**
     * The cut is bounded by beginS and endS as doubles, and its output is named by a separate
     * mp3DestPath.
     */
    void cutMusicByTime(String mp3Path, String mp3DestPath, double beginS, double endS);

    ZalsaZaMediaInfo getZalsaZaMediaInfo(String videoPath);

    /**
     * Infos and works have parallel methods: save, get-all, get-by-id and delete each exist once
     * for each kind.
     */
    void saveLocalVideoInfo(VideoInfo info);

    void saveLocalVideoWork(VideoInfo info);

    /**
     * Unlike getLocalVideoWorks, this takes a needRefresh flag.
     */
    Map<String, VideoInfo> getLocalVideoInfos(boolean needRefresh);

    Map<String, VideoInfo> getLocalVideoWorks();

    /**
     * Takes no argument, unlike saveLocalVideoWork, so it saves the works as a whole rather than
     * one record.
     */
    void saveLocalVideoWorks();

    VideoInfo getLocalVideoInfoByVideoId(String videoId);

    VideoInfo getLocalVideoWorkByVideoId(String videoId);

    List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoURLMap);

    boolean deleteLocalVideo(String videoId);

    boolean deleteLocalWork(String videoId);

    boolean deleteTalkSongLocalVideo(String videoId);

    /**
     * createVideoScreenShot and createVideoScreenShotSDK take the same arguments and both return a
     * String.
     */
    String createVideoScreenShot(String videoPath, int frameIndex);

    boolean isLoadingVideo();

    String createVideoScreenShotSDK(String videoPath, int frameIndex);

    /**
     * Returns lists of LocalMediaInfo grouped under String keys; forceRefresh asks for a fresh
     * query.
     */
    Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean forceRefresh);

    void addFuncAlertEvent(AlertEvent.AlertEventErrorType eventErrorType, int event, String errorCode);

    void addProtocolEntTimeoutAlertEvent(int event, int timeout, EntError error, String ip);

    /**
     * Takes a long resid, the same 64-bit width as resid in the favorite-video protocol messages.
     */
    void doPTinyVideoDeleteReq(long resid);

    void captureMultiSnapshotOfImageVideo(VideoInfo videoInfo, int frameMsec, int expectedWidth, int expectedHeight);

    void cancelSnapshot(ClipSettings clipSettings);

    void genearteScreenShotAndVideoInfo(VideoInfo info, int frame, AutoEventBinder autoEvent);

    /** 文字审核 */
    void reqCheckTextLegality(SparseArray<String> texts);

    /** 检测是否有相机权限 */
    boolean checkCameraAuth();

    /** 检测是否有录音权限 */
    boolean checkRecordAuth();

    /** 预览拼图尺寸需要的主目录 */
    File getScreenDir();

    /**
     * Frames are bounded by startFrame, totalFrameCount and the cap maxFrameCount. Results are
     * typed as SnapshotFrame on the returned Observable.
     */
    io.reactivex.Observable<SnapshotFrame> getSnapshot(ClipSettings clipSettings, String videoPath, String saveDir, int width, int height, int maxFrameCount, int startFrame, int totalFrameCount);

    /**
     * 通用的上传功能
     */
    boolean commonUpload(DefaultUploadInfo params);
}
