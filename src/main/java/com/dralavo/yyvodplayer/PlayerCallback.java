package com.dralavo.yyvodplayer;

import androidx.annotation.Nullable;

/**
 * 播放状态改变的回调
 */
public interface PlayerCallback {

    /**
     * 加载开始
     */
    void onVideoLoadStart();

    /**
     * 加载结束
     */
    void onVideoLoadFinished();

    /**
     * @param currentUrl 重试情况下和当前播放中的地址是一样
     */
    void onErrorRetry(@Nullable String currentUrl);

    /**
     * @param progress   进度
     * @param currentUrl 当前的播放地址
     */
    void handleBuffering(long progress, String currentUrl);

    /**
     * 缓冲开始
     */
    void onBufferStart();

    /**
     * 缓冲结束
     */
    void onBufferEnd();

    /**
     * 播放start的回调
     */
    void onVideoPlayStart();

    /***
     * 播放时间变化
     * @param duration 视频时长
     * @param position 当前处于视频的毫秒
     * @param max      当前进度
     */
    void onProgressUpdate(int duration, int position, int max);

    /**
     * 错误跳转的机制，具体的错误码见YYPlayerProtocol
     *
     * @param errorType 错误的类型
     */
    void onError(int errorType);

    /**
     * 播放结束
     *
     * @param duration     固定为 -1
     * @param oldPos       老位置
     * @param curPos_uint3 新位置
     */
    void onRepeatlyPlayVideo(long duration, long oldPos, long curPos_uint3);

    /**
     * 第一帧展示的回调
     */
    void onFirstFrameShow(long width, long height);

    /**
     * PlayerPerformer passes param1 of event type 11 here unchanged.
     */
    void onDuration(long duration);

    /**
     * PlayerPerformer forwards event type 19 here with no arguments.
     */
    void onReachPrepareInternal();

    /**
     * Receives the event's paramObj cast to String; a null object arrives as null, and an object
     * of another type throws before this is called.
     */
    void onMetaInfoShow(String metaInfo);

    /**
     * 暂停视频
     */
    void onVideoPause();

    /**
     * 恢复视频
     */
    void onVideoResume();

    /**
     * 停止视频
     */
    void onVideoStop();

    /**
     * 播放同一个url时调用
     */
    void onChangeToSameUrl();

    /**
     * 视频分辨率回调
     */
    void onVideoWidthHeight(long width, long height);
}
