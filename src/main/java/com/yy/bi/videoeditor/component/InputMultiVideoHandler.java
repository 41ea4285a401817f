/*
 * Fills each video slot of a template's InputBean from the user's picked media on a background
 * thread, one slot after another, then reports timing and hands the component to the next
 * ProcessStep on the main thread. An .mp4 source is transcoded when its video codec is not h264
 * and copied otherwise; any other source is treated as an image and overlaid on the slot's
 * existing video. transcodeVideo and convertImageToVideo block the worker thread on a latch until
 * their callbacks fire. Failures call listener.onError and set transcodeFailed, which changes only
 * the reported outcome, because the chain continues either way.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.zalsaza.api.config.WaterMark;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.zalsaza.api.process.WaterMarkProcessor;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.MediaTranscodeHelper;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import tv.athena.klog.api.KLog;

public class InputMultiVideoHandler extends ProcessStep {

    private Context appContext;

    private String resourceDir;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by any slot that fails during one processVideos run and cleared when a run starts. It is
     * written from the worker and from processor callbacks, and read on the main thread by
     * reportDuration.
     */
    private boolean transcodeFailed = false;

    public InputMultiVideoHandler(Context context, String resourceDir) {
        this.appContext = context.getApplicationContext();
        this.resourceDir = resourceDir;
    }


    @Override
    void handle(@NonNull InputComponent component, OnHandleListener listener) {
        InputMultiVideoComponent multiVideoComponent = (InputMultiVideoComponent) component;
        processVideos(multiVideoComponent, listener);
    }

    void processVideos(@NonNull InputMultiVideoComponent component, OnHandleListener listener) {
        final InputBean inputBean = component.getInputBean();

        final List<UriResource> resources = component.getResourceList();
        // A null list skips the step without reporting, showing loading or switching threads.
        if (resources == null) { // do nothing
            passToNext(component, listener);
            return;
        }

        Property property = new Property();
        property.putString("key1", component.materialId);
        //一个模版开始处理任务
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0002", property);

        // 显示加载状态
        if (component.getFragment() != null
                && component.getFragment().getActivity() != null
                && !component.getFragment().getActivity().isFinishing()) {
            component.showLoading(this.appContext.getString(R.string.video_progress_wait), (DialogInterface.OnCancelListener) null);
        }

        // 进入异步处理流程
        transcodeFailed = false;
        // Start time for the duration event; transcodeFailed lives on the handler across runs,
        // which is why it is cleared just above.
        final long startTime = System.currentTimeMillis();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < inputBean.multiPath.size(); i++) {
                    // Slots without a matching resource are skipped, and their target files are
                    // not touched.
                    if (i >= resources.size()) {
                        continue;
                    }
                    processVideo(component, listener, i, resources.get(i).getUri().getPath());
                }

                // 切换到主线程
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        reportDuration(component, startTime);
                        component.dismissLoading();
                        // Called even when a slot reported an error; the latches make sure those
                        // errors were sent to the listener before this runs.
                        passToNext(component, listener);
                    }
                });

            }
        });

    }

    /**
     * key2 is "2" when any slot failed in this run and "1" otherwise; key3 is the elapsed
     * milliseconds since processing started.
     */
    private void reportDuration(InputMultiVideoComponent component, long startTime) {
        Property property = new Property();
        property.putString("key1", component.materialId);
        if (transcodeFailed) {
            property.putString("key2", "2");
        } else {
            property.putString("key2", "1");
        }
        property.putString("key3", "" + (System.currentTimeMillis() - startTime));
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0003", property);
    }


    private void processVideo(InputMultiVideoComponent component, OnHandleListener listener,
                              int index, String resultMediaPath) {
        InputBean bean = component.getInputBean();
        List<UriResource> resourceList = component.getResourceList();

        // The slot's target path is resolved under resourceDir from the bean's path; only the
        // transcode branch deletes it first.
        InputMultiBean inputMultiBean = bean.getMultiPath().get(index);
        File resourceFile = new File(resultMediaPath);
        File value = new File(VideoEditOptions.getResAbsolutePath(resourceDir, inputMultiBean.path));
        // Only the ending of the path decides the route, ignoring case: "clip.MP4" is handled as
        // video, while "clip.mov" or "photo.jpg" go to convertImageToVideo.
        if (isMp4(resourceFile.getAbsolutePath())) {
            if (needsTranscode(resourceFile)) {
                CommonFileUtils.deleteFile(value);
                if (!transcodeVideo(resourceFile, value)) {
                    transcodeFailed = true;
                    listener.onError(component, new VideoEditException("transcode video fail",
                            ""));
                    return;
                }
            } else {
                copyVideo(component, listener, bean, resourceFile.getAbsolutePath(), value);
            }
        } else {
            convertImageToVideo(component, listener, bean, resourceFile.getAbsolutePath(), value);
        }
    }

    private boolean isMp4(String filePath) {
        if (filePath != null && filePath.toLowerCase().endsWith(".mp4")) {
            return true;
        }

        return false;
    }

    private void copyVideo(@NonNull InputMultiVideoComponent component,
                           OnHandleListener listener, InputBean bean, String inputPath, File waterMarkFile) {
        // 背景视频不需要转码，直接复制到工作目录
        try {
            FileUtils2.copyFile(new File(inputPath), waterMarkFile);
        } catch (FileNotFoundException ffe) {
            transcodeFailed = true;
            listener.onError(component, new VideoEditException(this.appContext.getString(R.string.video_ex_copy_video_fail) + "(1)", ffe));
        } catch (IOException ioe) {
            transcodeFailed = true;
            listener.onError(component, new VideoEditException(this.appContext.getString(R.string.video_ex_copy_video_fail) + "(2)", ioe));
        } catch (Exception e) {
            transcodeFailed = true;
            listener.onError(component, new VideoEditException(this.appContext.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    /**
     * A probe that returns null counts as needing no transcode, so that file is copied; any codec
     * name other than exactly "h264" triggers a transcode.
     */
    private boolean needsTranscode(File resourceFile) {
        MediaInfo videoInfo = MediaProbe.getMediaInfo(resourceFile.getAbsolutePath(), false);
        if (videoInfo == null) {
            return false;
        }
        return !videoInfo.videoCodec.equals("h264");
    }

    /**
     * Blocks until the transcode reports success or failure. The result stays false on an error
     * callback or an interrupted wait, and processVideo then reports the failure.
     */
    private boolean transcodeVideo(File resourceFile, File targetFile) {
        boolean result[] = new boolean[1];
        result[0] = false;

        CountDownLatch latch = new CountDownLatch(1);
        MediaTranscodeHelper.Builder.create().setPaths(resourceFile.getAbsolutePath(), targetFile.getAbsolutePath()).build().transcode2().subscribe((x) -> {
            result[0] = x;
            latch.countDown();
        }, (e) -> {
            // 失败时也要释放等待
            latch.countDown();
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }

    /**
     * 将图片转为视频
     */
    private void convertImageToVideo(
            @NonNull InputMultiVideoComponent component,
            OnHandleListener listener, InputBean bean,
            String inputBgImage, File waterMarkFile) {
        String bgFileName = "img_to_video_wtp_" + component.hashCode() + ".mp4";
        String bgFilePath = VideoEditOptions.getResAbsolutePath(resourceDir, bgFileName);
        final CountDownLatch latch = new CountDownLatch(1);
        WaterMarkProcessor mWaterMarkProcessor = new WaterMarkProcessor(this.appContext);
        float rateSetting = 30.0f;
        mWaterMarkProcessor.setFrameRate(rateSetting);
        mWaterMarkProcessor.setMediaListener(new IMediaListener() {
            @Override
            public void onProgress(float v) {
                KLog.d("InputMultiVideoHandler", "图片转视频进度: %.2f", v);
            }

            @Override
            public void onError(final int type, final String desc) {
                // Each error marks the run failed and passes its description to the listener; the
                // countdown lets the waiting worker continue.
                transcodeFailed = true;
                listener.onError(component, new VideoEditException("convert image to video fail",
                        desc));
                latch.countDown();
            }

            @Override
            public void onExtraInfo(int what, final String extraInfo) {

            }

            @Override
            public void onEnd() {
                // Normal completion only releases the wait; nothing else is recorded.
                latch.countDown();
            }
        });

        // The probe reads waterMarkFile, the slot's existing video. Its duration sets how long the
        // image is shown, and its width and height set the output size, with the frame rate fixed
        // at 30 fps above.
        List<WaterMark> waterMarks = new ArrayList<>();
        MediaInfo backgroundInfo = MediaProbe.getMediaInfo(waterMarkFile.getAbsolutePath(), false);
        WaterMark waterMark = new WaterMark(inputBgImage, (float) backgroundInfo.duration);
        waterMarks.add(waterMark);
        mWaterMarkProcessor.setWaterMarks(waterMarks);
        mWaterMarkProcessor.setOutputSize(backgroundInfo.width, backgroundInfo.height);
        mWaterMarkProcessor.setVideoPath(waterMarkFile.getAbsolutePath());
        mWaterMarkProcessor.process();

        // Waits for onEnd or onError; an interrupt only prints the trace and the method returns as
        // if processing had finished.
        try {
            latch.await();
        } catch (InterruptedException source) {
            source.printStackTrace();
        }
    }

}
