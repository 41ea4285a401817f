package com.yy.bi.videoeditor.callback;

import android.graphics.Point;
import android.graphics.RectF;
import android.util.Pair;

import com.zalsaza.api.videorecord.IMediaInfoRequireListener;
import com.zalsaza.gpuimagefilter.filter.VideoFilterWrapper;
import com.zalsaza.mediaprocess.MediaFilter;
import com.yy.bi.videoeditor.util.VideoSize;

/**
 * 特效接口
 *
 */
public interface EffectHolder {

    /**
     * 添加音频文件
     *
     * @param audioFilePath 音频路径
     * @param loopPlay      是否循环播放
     * @param loopDuration  播放时长
     * @return 音频播放id
     */
    int addAudioFileToPlay(String audioFilePath, long effectVolume, long videoVolume, boolean loopPlay, long loopDuration);

    /**
     * 设置音频音量
     *
     * @param audioPlayId 音频播放id，由addAudioFileToPlay等添加方法返回
     * @param volume      音量
     */
    void setAudioVolume(int audioPlayId, float volume);

    /**
     * 添加消除人声音频
     */
    int addErasureAudioToPlay(int audioId);

    /**
     * 添加变音的音频
     *
     * @param effectType 变音类型
     * @param filePaths  音频路径集合
     */
    int addEffectAudioToPlay(int effectType, String[] filePaths);

    /**
     * 不缓存魔音音频
     */
    void disableMagicAudioCache();

    /**
     * 添加魔音音频
     *
     * @param effectType 魔音类型
     * @param filePaths  音频路径集合
     */
    int addMagicAudioToPlay(int effectType, String[] filePaths);

    /**
     * 停止播放某个音频
     *
     * @param audioId 音频播放id，由addAudioFileToPlay等添加方法返回
     */
    void stopPlayAudio(int audioId, int fadeDuration);

    /**
     * 移除音频
     *
     * @param audioId 音频播放id，由addAudioFileToPlay等添加方法返回
     */
    void removeAudio(int audioId);

    /**
     * 移除音频
     *
     * @param audioId   音频播放id，由addAudioFileToPlay等添加方法返回
     * @param isErasure true：消除人声音频
     */
    void removeAudio(int audioId, boolean isErasure);

    /**
     * 获取音频文件路径
     *
     * @return 音频文件路径
     */
    String getAudioFilePath();

    /**
     * 设置背景音音量
     *
     * @param volume 音量
     */
    void setBackgroundMusicVolume(float volume);

    /**
     * 获取视频过滤器
     *
     * @return 视频过滤器wrapper
     */
    VideoFilterWrapper getVideoFilterWrapper();

    /**
     * 获取视频过滤器
     *
     * @return 视频过滤器
     */
    MediaFilter getVideoFilter();

    /**
     * 设置视频过滤器
     *
     * @param filter 视频过滤器
     */
    void setVideoFilter(MediaFilter filter);

    /**
     * 设置视频片段的循环播放时长
     *
     * @param duration 播放时长
     */
    void setLoopDuration(long duration);

    /**
     * 设置视频播放速度
     *
     * @param speed 播放速度
     */
    void setSpeed(float speed);

    /**
     * 设置视频原声的音量
     *
     * @param volume 音量
     */
    void setVideoVolume(float volume);

    /**
     * 设置视频原声的音量
     *
     * @param leftVol  左声道音量
     * @param rightVol 右声道音量
     */
    void setVolume(float leftVol, float rightVol);

    /**
     * 获取视频时长
     *
     * @return 视频时长
     */
    int getDuration();

    /**
     * 获取当前播放位置
     *
     * @return 播放位置
     */
    int getCurrentVideoPosition();

    /**
     * 设置视频宽高
     *
     * @param point 宽高
     */
    void setVideoSize(final Pair<VideoSize, VideoSize> point);

    /**
     * 获取视频播放的矩形区域
     *
     * @return 矩形区域
     */
    RectF getCurrentVideoRect();

    /**
     * 获取视频宽高
     *
     * @return 宽高
     */
    Pair<VideoSize, VideoSize> getVideoSize();

    /**
     * 获取视频播放的坐标
     *
     * @return 坐标点
     */
    Point getVideoPosition();

    /**
     * 是否循环播放
     *
     * @param isLoop 循环播放：true
     */
    void setLoopPlay(boolean isLoop);

    /**
     * 开始播放
     */
    void start();

    /**
     * 停止播放
     */
    void stop();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 暂停播放
     */
    void pause();

    /**
     * Moves playback to the given time. It takes a long, while getDuration and
     * getCurrentVideoPosition return int.
     */
    void seekTo(long time);

    /**
     * Draws the video's last frame once, without starting playback.
     */
    void renderLastFrame();

    /**
     * Keeps re-rendering frames until stopRepeatRender is called. Each start should be paired with
     * a stop.
     */
    void startRepeatRender();

    void stopRepeatRender();

    /**
     * 是否正在播放
     *
     * @return true:是；false：否
     */
    boolean isPlaying();

    /**
     * 是否有原声
     *
     * @return true:有；false：无
     */
    boolean haveMicAudio();

    /**
     * Registers a MediaCallback for render, prepare, progress, play and avatar events. More than
     * one listener can be added.
     */
    void addVideoListener(MediaCallback mediaListener);

    /**
     * Pass the same instance given to addVideoListener so that listener stops receiving events.
     */
    void removeVideoListener(MediaCallback mediaListener);


    /**
     * 设置音频媒体信息请求监听器
     *
     * @param listener 媒体信息请求监听器：{@link IMediaInfoRequireListener}
     */
    void setMediaInfoRequireListener(IMediaInfoRequireListener listener);
}
