package com.yy.bi.videoeditor.callback;

import android.graphics.Rect;

import com.yy.bi.videoeditor.OnPreviewListener;
import com.yy.bi.videoeditor.export.ExportObserver;

/**
 * 基础的视频控件接口
 *
 */
public interface BaseVideoHolder {

    /**
     * 是否正在播放
     *
     * @return true:正在播放；false：未在播放
     */
    boolean isPlaying();

    /**
     * 视频是否在矩形范围内可见
     */
    boolean isScrollVisibleRect(Rect rect);

    /**
     * 开始播放
     */
    void startPreview();

    /**
     * 暂停播放
     */
    void pausePreview();

    /**
     * 恢复播放
     */
    void resumePreview();

    /**
     * 设置预览回调的监听事件
     */
    void setOnPreviewListener(OnPreviewListener listener);

    /**
     * 保存视频
     *
     * @param leaveMusicVolume 是否保留视频声音
     * @param exportObserver   视频保存结果的回调接口
     */
    void saveVideo(boolean leaveMusicVolume, final ExportObserver<String> exportObserver);

    /**
     * 取消保存视频
     */
    void cancelSave();

}
