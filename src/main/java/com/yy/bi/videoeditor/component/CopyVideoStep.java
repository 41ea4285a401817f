/*
 * Copies the video the user picked in an InputVideoComponent to the path its input bean declares
 * under resourcePath. It then passes the component on down the ProcessStep chain, or reports
 * onError with a message tagged (1), (2) or (3) by exception kind.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 视频素材拷贝到自己指定的路径
 */
public class CopyVideoStep extends ProcessStep {

    private String resourcePath;
    private Context context;

    @Override
    void handle(@NonNull InputComponent component, OnHandleListener listener) {
        copyVideo((InputVideoComponent) component, listener);
    }

    public CopyVideoStep(Context context, String resourcePath) {
        this.context = context.getApplicationContext();
        this.resourcePath = resourcePath;
    }

    void copyVideo(@NonNull InputVideoComponent inputComponent, OnHandleListener listener) {
        InputBean inputBean = inputComponent.getInputBean();
        String targetVideo = inputComponent.getVideoPath();

        // With no picked video nothing is copied, and the chain simply continues.
        if (null == targetVideo) {
            passToNext(inputComponent, listener);
            return;
        }

        File video2 = new File(VideoEditOptions.getResAbsolutePath(resourcePath, inputBean.path));
        // This call is outside the try, so an exception from it leaves copyVideo without onError
        // being called.
        CommonFileUtils.prepareFile(video2);
        try {
            //将媒体框架拷贝到自己的指定路径下
            FileUtils2.copyFile(new File(targetVideo), video2);
            // passToNext runs inside the try, so an exception thrown synchronously by a later step
            // is also caught below and reported as a copy failure.
            passToNext(inputComponent, listener);

        } catch (FileNotFoundException e) {
            listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            listener.onError(inputComponent, new VideoEditException(context.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }
}
