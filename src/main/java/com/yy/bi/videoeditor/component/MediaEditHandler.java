/*
 * Prepares one media input for the editor by putting a usable MP4 at the resource path built from
 * the input bean, then hands the component on to the next step. A null video path is passed
 * straight through, and a path ending in ".mp4" is copied as is. Any other path is turned from an
 * image into a video by the helper, written to a temporary MP4 whose completion callbacks are
 * posted to the main thread and then go through the same copy path. The helper lives in a field:
 * it is created lazily and released after each conversion ends or fails. Every failure reaches the
 * listener as a VideoEditException.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.zalsaza.api.process.IMediaListener;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.VeFFmpegHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 媒体文件转换成与当前视频编辑器合适的格式
 */
public class MediaEditHandler extends ProcessStep {
    private Context context;
    /**
     * Base directory given to VideoEditOptions.getResAbsolutePath to build both the final
     * destination and the temporary conversion output.
     */
    private String resDir;
    //用来执行异步回调
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    //图片转视频的剪辑对象，仅在处理非MP4素材时创建
    private VeFFmpegHelper converter;

    public MediaEditHandler(Context context, String resDir) {
        // Only the application context is kept, so no Activity is held; it is used only to read
        // error strings.
        this.context = context.getApplicationContext();
        this.resDir = resDir;
    }

    @Override
    void handle(@NonNull InputComponent cp, OnHandleListener listener) {
        // The cast means this step must only receive InputMediaComponent instances; any other type
        // throws ClassCastException.
        dispatchEdit((InputMediaComponent) cp,listener);
    }

    void dispatchEdit(@NonNull InputMediaComponent cp,OnHandleListener listener) {
        InputBean bean = cp.getInputBean();
        String path = cp.getVideoPath();
        if (null == path) {
            //空数据直接透传不用处理
            passToNext(cp,listener);
            return;
        }
        // The destination comes from bean.path, not from the source video path, and prepareFile
        // runs before either branch writes to it.
        File file = new File(VideoEditOptions.getResAbsolutePath(resDir, bean.path));
        CommonFileUtils.prepareFile(file);
        //如果是MP4类型直接复制，其它类型都转换为视频
        if (isMp4(path)) {
            copyVideo(cp,listener,bean,path,file);
        } else {
            //图片转视频
            convertImage(cp,listener,bean,path,file);
        }
    }
    /**
     * 路径是否为MP4文件
     */
    private boolean isMp4(String path) {
        if (path == null) {
            return false;
        } else {
            // Only the file name suffix is tested, ignoring case, and the content is never
            // inspected: "clip.MP4" is copied, while "clip.mov" or "photo.jpg" go to image
            // conversion.
            return path.toLowerCase().endsWith(".mp4");
        }
    }
    /**
     * 视频相关流转逻辑
     */
    private void copyVideo(@NonNull InputMediaComponent cp,OnHandleListener listener,InputBean bean,String path,File file){
        try {
            // passToNext is reached only after a successful copy; failures report suffix (1) for a
            // missing file, (2) for other I/O errors and (3) for anything else, and the chain
            // stops there.
            FileUtils2.copyFile(new File(path), file);
            passToNext(cp,listener);
        } catch (FileNotFoundException e) {
            listener.onError(cp,
                    new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)
                            + "(1)",
                            e));
        } catch (IOException e) {
            listener.onError(cp,
                    new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)
                            + "(2)",
                            e));
        } catch (Exception e) {
            listener.onError(cp,
                    new VideoEditException(context.getString(R.string.video_ex_copy_video_fail)
                            + "(3)",
                            e));
        }
    }
    /**
     * 图片到视频的转码
     */
    private void convertImage(@NonNull InputMediaComponent cp,OnHandleListener listener,InputBean bean,String path,File file){
        if(null == converter){
            converter = new VeFFmpegHelper();
        }
        //当数据为图片时，输出到一个独立文件不影响后一个文件的正常输出
        final String tmp = VideoEditOptions.getResAbsolutePath(resDir, "img_to_video_wtp_" + cp.hashCode()+".mp4");
        // The temp name is keyed by the component's hashCode, so different components write
        // separate files; a hashCode of 12345 gives "img_to_video_wtp_12345.mp4" under resDir.
        converter.setMediaListener(new IMediaListener() {
            //进度暂不支持
            @Override
            public void onProgress(float i) {

            }

            @Override
            public void onEnd() {
                // Posting to the main looper makes the listener calls, the copy and the field
                // release run on the main thread, whatever thread the helper calls back on.
                mainHandler.post(() -> handleConvertEnd(listener,cp,bean, tmp, file));
            }

            @Override
            public void onError(int i, String s) {
                mainHandler.post(() -> {
                    handleConvertError(listener,cp,i, s);
                    // The partial temp file is deleted only after the error has been reported.
                    new File(tmp).delete();
                });
            }

            @Override
            public void onExtraInfo(int i, String s) {

            }
        });
        // Asynchronous: width, height and maxLength from the bean are passed on unchanged, and the
        // outcome arrives only through the listener set above.
        converter.imageToVideo(path,bean.width,bean.height,bean.maxLength,tmp);
    }
    private void handleConvertError(OnHandleListener listener,InputMediaComponent cp,int i, String s) {
        // A cancelled run reports nothing, but the helper is still released below.
        if(!listener.isCanceled()){
            listener.onError(cp,new VideoEditException("handleImageType(" + i + ")," + s,
                    "failed to convert image to video:"
                            + (converter != null ? converter.getLastCommand() : "")));
        }
        //当出错时，终止这些工作
        if (converter != null) {
            converter.release();
            converter = null;
        }
    }
    private void handleConvertEnd(OnHandleListener listener,InputMediaComponent cp,InputBean bean, String tmp, File file) {
        if (!listener.isCanceled()) {
            // Copies the temp MP4 to the final file, which then calls passToNext or onError; when
            // cancelled this is skipped but the temp file is still deleted.
            copyVideo(cp, listener, bean, tmp, file);
        }
        new File(tmp).delete();
        if (converter != null) {
            // Nulling the field makes the next non-MP4 input create a fresh helper.
            converter.release();
            converter = null;
        }
    }
}
