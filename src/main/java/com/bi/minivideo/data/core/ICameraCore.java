package com.bi.minivideo.data.core;

import android.util.SparseArray;

import androidx.annotation.Keep;

import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.bi.minivideo.camera.CameraUploadShareListener;
import com.bi.minivideo.camera.IMediaInfo;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.OfficialResourceInfo;
import com.bi.minivideo.camera.OnGetMediaInfoListener;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.main.camera.localvideo.ClipLabel;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 相机模块核心
 *
 */
@Keep
public interface ICameraCore {
    //<editor-fold desc = "获取视频编辑器相关">

    /**
     * 获取本地视频
     *
     * @return
     */
    Map<String,VideoInfo> getLocalVideoInfos(boolean isShowDraft);

    /**
     * 按时间排序本地视频
     *
     * @param videoInfos
     * @return
     */
    List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoInfos);

    /**
     * 保存本地视频信息
     *
     * @param mLocalVideo
     *
     */
    void saveLocalVideoInfo(VideoInfo mLocalVideo);

    /**
     * 保存官方资源文件
     *
     * @param resource
     */
    void saveOfficialResource(OfficialResourceInfo resource);

    //</editor-fold>

    //<editor-fold desc = "获取录屏(原相机)相关">

    /**
     * 保存本地的视频作品
     *
     * @param mQueueVideoWorks
     */
    void saveLocalVideoWork(VideoInfo mQueueVideoWorks);


    /**
     * 删除没有分享成功的本地视频
     *
     * @param mLocalVideoId
     * @return
     */
    boolean deleteLocalVideo(String mLocalVideoId);

    /**
     * 删除唱k合成的本地视频
     *
     * @param mLocalVideoId
     * @return
     */
    boolean deleteTalkSongLocalVideo(String mLocalVideoId);


    /**
     * 删除没有分享成功的本地视频
     *
     * @param mLocalVideoId
     * @return
     */
    boolean deleteLocalWork(String mLocalVideoId);

    /**
     * 加载本地视频作品
     */
    Map<String,VideoInfo> getLocalVideoWorks();

    /**
     * Takes no argument, unlike saveLocalVideoWork(VideoInfo), so what it saves comes from the
     * implementation's own state.
     */
    void saveLocalVideoWorks();

    /**
     * Microphone and camera permission are separate checks, so a flow that needs both must call
     * both methods.
     */
    boolean checkRecordAuth();//判断是否有麦克风权限

    boolean checkCameraAuth();//判断是否有相机权限

    /**
     * 上传相机录制出来的视频
     *
     * @param videoInfo
     * @param listener
     * @return
     */
    public boolean uploadCameraVideo(VideoInfo videoInfo, CameraUploadShareListener listener);

    /**
     * 增加功能埋点
     *
     * @param type
     * @param bussinessType
     * @param code
     */
    void addFuncAlertEvent(AlertEvent.AlertEventErrorType type, int bussinessType, String code);

    /**
     * 更改相机网络视频状态
     * @param videoUrls
     * @param videoState
     */
    void requestCameraVideoStatus(List<String> videoUrls, final int videoState);

    /**
     * 获取截图异步
     *
     * @param videoInfo
     * @param screenShotPath
     * @param count
     * @return
     */
    Observable<ClipLabel> getSnapshot(ClipVideoInfo videoInfo, String path, String screenShotPath,
                                                int width, int height, int count, int startTime, int endTime);

    /**
     * 文字检测
     * @param texts
     */
    void reqCheckTextLegality(SparseArray<String> texts);

    /**
     * 获取截图照片文件
     *
     * @param key
     * @return
     */
    String createVideoScreenShot(String key, int i);

    /**
     * 获取截图照片文件
     *
     * @param key
     * @return
     */
    String createVideoScreenShotSDK(String key, int i);

    /**
     * 获取截图文件下载的目录
     *
     * @return
     */
    File getScreenDir();

    /**
     * 根据音乐片段进入获取多个截图
     *
     * @param videoInfo
     * @param columnNum
     */
    void captureMultiSnapshotOfImageVideo(VideoInfo videoInfo, int width, int height, int columnNum);

    /**
     * 取消截取图片
     *
     * @param clipVideoInfo
     */
    void cancelSnapshot(ClipVideoInfo clipVideoInfo);

    /**
     * 根据标识取消截图
     *
     * @param markTag
     */
    public void cancelProcess(String ... markTag);

    /**
     * 根据视频id获取本地视频信息
     *
     * @param videoId
     * @return
     */
    VideoInfo getLocalVideoInfoByVideoId(String videoId);

    /**
     * 根据视频id获取本地视频，从本地视频草稿箱
     *
     * @param videoId
     * @return
     */
    VideoInfo getLocalVideoWorkByVideoId(String videoId);

    /**
     * 查询本地视频库
     *
     * @return
     */
    Map<String,List<LocalMediaInfo>> queryLocalVideos(boolean isNeedImage);

    /**
     * 设置默认图片
     *
     * @param fail_holder
     */
    void setDefaultImage(int fail_holder);

    /**
     * 生取视频截图及时长等信息
     *
     * @param videoEditInfo
     * @param frame
     */
    public void genearteScreenShotAndVideoInfo(VideoInfo videoEditInfo, int frame, OnGetMediaInfoListener listener);

    /**
     * 获取视频信息
     *
     * @param videoPath
     * @return
     */
    IMediaInfo getZalsaZaMediaInfo(String videoPath);

    /**
     * 按时间裁剪音乐
     *
     * @param srcMusicPath
     * @param outPath
     * @param startTime
     * @param duration
     */
    void cutMusicByTime(final String srcMusicPath, final String outPath, final double startTime,
                                                          final double duration);

    /**
     * 编码视频
     *
     * @param fromMp4File
     * @param toMp4File
     * @param width
     * @param height
     * @param rate
     * @param mpeg4FrameRate
     * @param trimStartTime
     * @param trimEndTime
     */
    void transcodeVideo(String fromMp4File, String toMp4File, int width, int height, int rate, int mpeg4FrameRate,
                               double trimStartTime, double trimEndTime, float volume);

    /**
     * 是否正在加载视频
     *
     * @return
     */
    boolean isLoadingVideo();

    /**
     *  视频删除
     * @param mResId
     */
    public void doPTinyVideoDeleteReq(long mResId);



    //</editor-fold>
}
