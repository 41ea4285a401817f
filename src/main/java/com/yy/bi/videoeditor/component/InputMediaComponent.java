/*
 * Lets the user fill a template slot with either a video or an image from one picker. A tap opens
 * the media picker under the first request code. The returned path is sent to the video cropper if
 * it ends in ".mp4" and to the image cropper otherwise, and both croppers report back under the
 * second request code. When the crop returns, videoPath holds the cropped file, the thumbnail is
 * updated and background handling starts. The view, the thumbnail task and the video-only
 * validation come from InputVideoComponent.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.StringUtils;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.mobile.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description: 图片输入框
 *
 */
public class InputMediaComponent extends InputVideoComponent {

    public InputMediaComponent(@NonNull Context appContext, @NonNull ViewGroup parent, int shufflePosition) {
        super(appContext, parent, shufflePosition);
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }


    @Override
    void initListeners(@NonNull Context appContext) {
        View.OnClickListener listener = this::onClick2;
        thumbView.setOnClickListener(listener);
        titleView.setOnClickListener(listener);
    }

    private void onClick2(View v) {

        // When isFastClick reports a repeat tap within the 500 ms window, the tap is ignored so
        // the picker is not opened twice.
        if (CommonUtils.isFastClick(500L)) {
            return;
        }
        // The picker receives this component's list position under "position_in_form_list" before
        // launch, and the same extras are set again when the result is parsed.
        Bundle bundle = new Bundle();
        bundle.putInt("position_in_form_list", getPosition());
        getMediaPicker().setExtras(bundle);

        getMediaPicker().startMediaPickerForResult(getFragment(),
                getInputBean().maxLength,
                getInputBean().maxLength,
                new String[]{"mp4"},
                3,
                getFirstRequestCode(),
                false,
                false,
                1, 9,
                new ArrayList<String>(),
                null);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both request codes belong to this component and are consumed once matched. The first
        // means a pick returned and the second means a crop returned. Any other code returns false
        // so another component can claim it.
        if (requestCode == getFirstRequestCode() || requestCode == getSecondRequestCode()) {
            if (requestCode == getFirstRequestCode()) {
                // 选照片返回
                Bundle bundle = new Bundle();
                bundle.putInt("position_in_form_list", getPosition());
                getMediaPicker().setExtras(bundle);

                String picturePath = getMediaPicker().parseMediaResult(requestCode, resultCode, data);

                if (picturePath != null && picturePath.length() > 0) {
                    pickedPath = picturePath;
                    // The extension alone decides the crop flow: a ".mp4" path goes to the video
                    // cropper, and every other path is treated as an image.
                    if (isMp4(picturePath)) {
                        cropVideo(picturePath);
                    } else {
                        cropImage(picturePath);
                    }
                } else {
                    return false;
                }

            } else {
                // 视频截取返回
                boolean isSucc = (getMediaPicker().parseVideoCropResult(requestCode, resultCode, data) == Activity.RESULT_OK) || (requestCode == -1);
                if (isSucc) {
                    // videoPath was set to the crop destination by cropVideo or cropImage. An mp4
                    // destination becomes the select data and gets a frame thumbnail. A ".png"
                    // destination is shown straight from the file and is not passed to
                    // setSelectData here.
                    if (!StringUtils.isEmpty(videoPath)) {
                        if (isMp4(videoPath)) {
                            setSelectData(videoPath);
                            // 加载视频缩略图
                            loadThumbnail();
                            handleInBackground();
                            return true;
                        }
                        thumbView.setImageURI(Uri.fromFile(new File(videoPath)));
                    }
                    handleInBackground();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 源文件是否是视频
     */
    private boolean isMp4(String path) {
        // The check ignores case, so "CLIP.MP4" counts as video, and a null path returns false.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    private void cropVideo(String imagePath) {
        // The destination name is built from the two request codes, e.g. codes 10 and 11 give
        // "video_wtp10_11.mp4". Picking again from the same component overwrites that file.
        videoPath = VideoEditOptions.getResAbsolutePath(
                getContent(),
                "video_wtp" + (int) getFirstRequestCode() + "_" + (int) getSecondRequestCode() + ".mp4");

        // 进入截取页面
        InputBean inputBean = getInputBean();
        int videoWidth = inputBean.width;
        int videoHeight = inputBean.height;
        // The size is probed from the template's own resource at inputBean.path, not from the
        // picked file.
        MediaInfo mediaInfo = MediaProbe.getMediaInfo(VideoEditOptions.getResAbsolutePath(getContent(), inputBean.path), false);
        if (mediaInfo != null) {
            int width = mediaInfo.width;
            int height = mediaInfo.height;
            // The probed size replaces the bean's size only when both sides differ. With a bean of
            // 720x1280, a probe of 1080x1920 gives 1080x1920, but a probe of 720x1920 keeps
            // 720x1280.
            if (width != videoWidth && height != videoHeight) {
                videoWidth = width;
                videoHeight = height;
            }
        }

        // The cropper writes into videoPath and reports back under the second request code.
        getMediaPicker().startVideoCropperForResult(getFragment(),
                imagePath,
                videoPath,
                inputBean.maxLength,
                videoWidth,
                videoHeight,
                getInputBean().aspectRatioType,
                0,
                getSecondRequestCode());
    }

    private void cropImage(String imagePath) {
        // Image crops get a ".png" destination named from the same request codes, so isMp4 on it
        // is false when the crop returns.
        videoPath = VideoEditOptions.getResAbsolutePath(
                getContent(),
                "video_img_wtp" + (int) getFirstRequestCode() + "_" + (int) getSecondRequestCode() + ".png");

        VEImageCropperActivity.start(getFragment(),
                Uri.fromFile(new File(imagePath)),
                Uri.fromFile(new File(videoPath)),
                buildCropOption(getInputBean()),
                getSecondRequestCode());

    }

    private VEImageCropperActivity.CropOption buildCropOption(InputBean inputBean) {
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        // The aspect and the output size both come from the bean's width and height, so the crop
        // frame has the template's ratio and the saved image has its pixel size.
        option.aspectX = inputBean.width;
        option.aspectY = inputBean.height;
        option.outputX = inputBean.width;
        option.outputY = inputBean.height;
        option.outputFormat = 1;
        return option;
    }

}
