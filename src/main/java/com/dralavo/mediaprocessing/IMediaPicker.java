/*
 * Declares how callers open image, video, music and mixed media pickers and croppers from an
 * Activity or a Fragment, and how they decode what those screens send back. Every launch method
 * takes a request code. Every parse method takes the request code, result code and Intent that
 * onActivityResult receives, so the caller forwards those three values to the parse method for the
 * screen it started. The ints are ordered differently across overloads: most
 * startMediaPickerForResult variants put maxSelectCount before requestCode. The variants taking
 * permissions and grantResults, the pair that onRequestPermissionsResult receives, put requestCode
 * second and maxSelectCount last.
 */
package com.dralavo.mediaprocessing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.dralavo.mediaprocessing.bean.MediaCropOption;
import com.dralavo.mediaprocessing.bean.MusicBean;
import com.dralavo.mediaprocessing.bean.TaskExecuteListener;
import com.dralavo.mediaprocessing.bean.UriResource;

import io.reactivex.annotations.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@Keep
public interface IMediaPicker {

    /**
     * IMAGE_TYPE_ALL is -1, which has every bit set, while the specific types are the distinct
     * powers of two 1, 2, 4 and 8.
     */
    int IMAGE_TYPE_ALL = -1;
    int IMAGE_TYPE_JPG = 1;
    int IMAGE_TYPE_PNG = 2;
    int IMAGE_TYPE_GIF = 4;
    int IMAGE_TYPE_WEBP = 8;

    @IntDef({IMAGE_TYPE_ALL, IMAGE_TYPE_JPG, IMAGE_TYPE_PNG, IMAGE_TYPE_GIF, IMAGE_TYPE_WEBP})
    @Retention(RetentionPolicy.SOURCE)
    @interface ImageType {

    }

    /**
     * 跳转到在线图片选择页面
     */
    public static final int REQUEST_CODE_PICK_ONLINE_IMAGE = 102;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    @IntDef({MEDIA_TYPE_IMAGE, MEDIA_TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType {

    }

    public static final String KEY_POSITION_IN_FORM_LIST = "position_in_form_list";

    /**
     * 跳转到图片选择页面
     */
    void startImagePickerForResult(Fragment fragment, int maxSelectCount, int requestCode, boolean crop);

    /**
     * 跳转到图片选择页面
     */
    void startImagePickerForResult(Fragment fragment, int maxSelectCount, int requestCode, boolean crop, boolean showCameraMenu, int imageType, int sizeLimit, ArrayList<String> selectedList, ArrayList<MediaCropOption> cropOptions);

    /**
     * 跳转到图片选择页面
     */
    void startImagePickerForResult(Fragment fragment, int maxSelectCount, int requestCode, boolean crop, int cropWidth, int cropHeight);


    /**
     * Takes the source track's path, id, duration, title and artist along with the request code.
     * Per its doc comment, parseMusicCropResult reads the reply and returns an int rather than an
     * object.
     */
    void startMusicCropperForResult(Fragment fragment, String srcPath, String id,
                                    int duration, String title, String artist, int requestCode);

    /**
     * 解析音乐剪切页面的返回结果
     */
    int parseMusicCropResult(int requestCode, int resultCode, Intent data);

    /**
     * Takes selectCount and an ignoreIds array. Per its doc comment, parseMusicResult reads the
     * result back and returns a single MusicBean.
     */
    void startMusicPickerForResult(Fragment fragment, int selectCount, String[] ignoreIds, int requestCode);

    /**
     * Same as the overload above, with an extra from string.
     */
    void startMusicPickerForResult(Fragment fragment, int selectCount, String[] ignoreIds, int requestCode, String from);

    /**
     * Takes the same selectCount, ignoreIds and requestCode as the music picker, but has no from
     * overload.
     */
    void startVideoPickerForResult(Fragment fragment, int selectCount, String[] ignoreIds, int requestCode);

    /**
     * 解析音乐选择结果
     */
    MusicBean parseMusicResult(int requestCode, int resultCode, Intent data);


    /**
     * 跳转到视频裁剪页面
     */
    void startVideoCropperForResult(Fragment fragment, String srcPath, String dstPath, long duration, int width, int height,
                                    int minDuration, int maxDuration, int requestCode);

    /**
     * 跳转到视频裁剪页面
     */
    void startVideoCropperForResult(Fragment fragment, String srcPath, String dstPath, long startTime, long endTime, int width, int height, int minDuration, int maxDuration, boolean hasAudio, int requestCode);

    /**
     * 跳转到视频裁剪页面
     */
    void startVideoCropperForResult(Activity activity, String srcPath, String dstPath, long duration, int width, int height,
                                    int minDuration, int maxDuration, int requestCode);

    /**
     * 跳转到视频裁剪页面
     */
    void startVideoCropperForResult(Activity activity, String srcPath, String dstPath, long startTime, long endTime, int width, int height, int minDuration, int maxDuration, int requestCode);

    /**
     * 跳转到视频裁剪页面
     */
    void startVideoCropperForResult(Activity activity, String srcPath, String dstPath, long startTime, long endTime, int width, int height, int minDuration, int maxDuration, boolean hasAudio, int requestCode);

    /**
     * 解析图片MediaPickerForResult数据返回
     */
    UriResource parseImageResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析图片MediaPickerForResult数据返回
     */
    List<UriResource> parseImageResults(int requestCode, int resultCode, Intent data);

    /**
     * This is the only method here that takes a listener. It reports through TaskExecuteListener
     * instead of an activity result, using the content, ttsType, speed, pitch, charset and output
     * path it is given.
     */
    void getTTS(String content, String ttsType, int speed, int pitch, int charset, String path, TaskExecuteListener listener);


    /**
     * 解析图片MediaPickerForResult数据返回
     */
    UriResource parseThirdImageResult(int requestCode, int resultCode, Intent data);


    /**
     * 解析视频MediaPickerForResult数据返回
     */
    UriResource parseVideoResult(int requestCode, int resultCode, Intent data);


    /**
     * 选择图片或者视频。
     */
    void startMediaPickerForResult(Activity activity, int maxSelectCount, String[] tabs, int requestCode, int mediaType, boolean crop);

    /**
     * 选择图片或者视频。
     */
    void startMediaPickerForResult(Activity activity, int maxSelectCount, String[] tabs, int requestCode, int mediaType, boolean crop, int cropWidth, int cropHeight);

    /**
     * 选择图片或者视频。
     *
     * @param permissions  申请的权限
     * @param grantResults 申请的权限结果
     */
    void startMediaPickerForResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean crop, int cropWidth, int cropHeight, int maxSelectCount);

    /**
     * 选择图片或者视频。
     */
    void startMediaPickerForResult(Activity activity, int maxSelectCount, int requestCode, String[] tabs, int cropWidth, int cropHeight, boolean crop, boolean showCamera, int imageType, int sizeLimit, ArrayList<String> selectedList, ArrayList<MediaCropOption> cropOptions);

    /**
     * 选择图片或者视频。
     */
    void startMediaPickerForResult(Fragment fragment, int maxSelectCount, String[] tabs, int requestCode, int mediaType, boolean crop);

    /**
     * 选择图片或者视频。
     */
    void startMediaPickerForResult(Fragment fragment, int maxSelectCount, String[] tabs, int requestCode, int mediaType, boolean crop, int cropWidth, int cropHeight);

    /**
     * 选择图片或者视频。
     *
     * @param permissions  申请的权限
     * @param grantResults 申请的权限结果
     */
    void startMediaPickerForResult(Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean crop, int cropWidth, int cropHeight, int maxSelectCount);

    /**
     * 选择图片或者视频。
     */
    void startMediaPickerForResult(Fragment fragment, int maxSelectCount, int requestCode, String[] tabs, int cropWidth, int cropHeight, boolean crop, boolean showCamera, int imageType, int sizeLimit, ArrayList<String> selectedList, ArrayList<MediaCropOption> cropOptions);


    /**
     * Takes permissions and a title, but unlike the permission overloads of
     * startMediaPickerForResult it takes no grantResults.
     */
    void startSingleMediaPickerForResult(Activity activity, int requestCode, @NonNull String[] permissions, String title);

    /**
     * Fragment counterpart of the Activity overload above, with the same parameters.
     */
    void startSingleMediaPickerForResult(Fragment fragment, int requestCode, @NonNull String[] permissions, String title);


    /**
     * Supplies a Bundle separately from the launch methods, since none of them take a Bundle
     * parameter.
     */
    void setExtras(Bundle bundle);


    /**
     * 打开视频链接选择页面
     */
    void startVideoPickerWithoutCameraForResult(Activity activity, int requestCode, String[] tabs, String authorId, int maxNum);

    /**
     * 解析视频链接页面结果
     */
    String parseMediaResult(int requestCode, int resultCode, Intent data);


    /**
     * 解析视频裁剪页面的返回结果
     */
    int parseVideoCropResult(int requestCode, int resultCode, Intent data);

    /**
     * 解析视频MediaPickerForResult数据返回
     */
    List<UriResource> parseVideoResults(int requestCode, int resultCode, Intent data);


    /**
     * Fragment counterpart of the Activity overload declared above. Per its doc comment,
     * parseMediaResult reads the result as a String.
     */
    void startVideoPickerWithoutCameraForResult(Fragment fragment, int requestCode, String[] tabs, String authorId, int maxNum);

}
