package com.duowan.baseapi.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public interface IMediaPicker {

    String KEY_POSITION_IN_FORM_LIST = "position_in_form_list";

    /**
     * The type flags are distinct bits (1, 2, 4, 8), so they combine with |, for example JPG | PNG
     * = 3.
     */
    int IMAGE_TYPE_JPG = 1;
    int IMAGE_TYPE_PNG = 1<<1;
    int IMAGE_TYPE_GIF = 1<<2;
    int IMAGE_TYPE_WEBP = 1<<3;
    /**
     * -1 has every bit set, so it includes every flag above.
     */
    int IMAGE_TYPE_ALL = -1;
    int REQUEST_CODE_PICK_ONLINE_IMAGE = 102;

    /**
     * Source retention only, so this annotation is gone at runtime and cannot be found by
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaPickerAnnotation {
    }

    /**
     * 启动图片选择器
     *
     * @param fragment
     * @param requestCode
     * @param maxPickCount 最大选择数
     */
    void startImagePickerForResult(Fragment fragment, int requestCode, int maxPickCount);

    /**
     * 启动媒体选择器
     *
     * @param fragment
     * @param requestCode
     * @param mediaType 媒体类型
     * @param maxImageCount 不超过最大图片数
     * @param maxVideoDuration 不超过最大视频长度
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, String[] mediaType, int maxImageCount, int maxVideoDuration);


    /**
     * 启动音乐选择器
     *
     * @param fragment
     * @param requestCode
     * @param musicType 音乐类型
     * @param maxMusicDuration 不超过最大音乐长度
     */
    void startMusicPickerForResult(Fragment fragment, int requestCode, String[] musicType, int maxMusicDuration);

    /**
     * 启动在线图片选择器
     *
     * @param activity
     * @param maxPickCount 不超过最大数量
     */
    void startOnLineImagePickerForResult(Activity activity, int maxPickCount);


    /**
     *  取音乐路径
     * @param requestCode 调用时传进来的
     * @param resultCode
     * @param data  onActivityResult 返回的data

     */

    public MusicBean parseMusicResult(int requestCode, int resultCode, Intent data) ;


    /**
     *  解析音乐裁剪结果
     * @param requestCode 调用时传进来的
     * @param resultCode
     * @param data  onActivityResult 返回的data
     */
    int parseMusicCropResult(int requestCode, int resultCode, Intent data);


    /**
     * 启动视频选择器
     *
     * @param fragment
     * @param requestCode
     * @param videoType    视频分类
     * @param maxVideoSize
     */
    void startVideoPickerForResult(Fragment fragment, int requestCode, String[] videoType, int maxVideoSize);

    /**
     * 启动视频裁剪
     */
    void startVideoCropperForResult(Fragment fragment, String videoPath, String cropPath, long minDuration, int desWidth, int desHeight, int desFrameRate, int bitrate, int reqCropCode);


    /**
     * 启动音乐裁剪
     */
    void startMusicCropperForResult(Fragment fragment, String songsId, String songsUrl, int startTime, String albumId, String albumImgUrl, int reqCode);

    /**
     * 解析在线图片
     */
    Uri parseImageResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析媒体结果
     */
    String parseMediaResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析视频结果
     */
    String parseVideoResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析视频裁剪结果
     */
    int parseVideoCropResult(int requestCode, int resultCode, Intent data);

    /**
     * 设置扩展字段
     */
    void setExtras(Bundle extras);

    /**
     * 语音合成
     * @param lan
     * @param speaker
     * @param spd
     * @param pit
     * @param filename
     */
    void getTTS(String content, String lan, int speaker, int spd , int pit ,String filename, com.duowan.baseapi.media.TTSCallback resCallback);
}
