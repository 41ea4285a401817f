/*
 * Turns the media a user picked for a smart-video template into numbered mp4 files in a
 * per-template directory, crops them to the template's output size when needed, and writes the
 * file list, crop rectangles and transitions into uiinfo.conf before handing the component to the
 * next step. processVideo takes one of two paths: a segment-driven clip task when a segment config
 * file exists, or a per-input loop on a worker thread. Both paths run clipOneVideo for each item
 * and then applyTransitionsThenFinish. The shared transitionBean collects videos and cliprects
 * across those calls, while hasError and startTimeMillis feed the final timing report. Several
 * helpers block on a CountDownLatch while work they posted to the main thread runs, so they must
 * be called off the main thread.
 */
package com.yy.bi.videoeditor.component;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.login.LoginHelper;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.util.BitmapSaveUtil;
import com.bi.utils.HiicatReporter;
import com.dralavo.commonutil.util.CommonFileUtils;
import com.dralavo.commonutil.util.StringUtils;
import com.dralavo.mediaprocessing.bean.UriResource;
import com.zalsaza.api.common.BaseVideoView;
import com.zalsaza.api.config.ImageSegment;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.ImagesToVideoProcessor;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.bean.VideoTransitionBean;
import com.yy.bi.videoeditor.bean.VideoUIInfoConfig;
import com.yy.bi.videoeditor.cropper.ClipVideoInfo;
import com.yy.bi.videoeditor.cropper.CropConfig;
import com.yy.bi.videoeditor.cropper.SmartClipVideoTask;
import com.yy.bi.videoeditor.report.VESrvMgr;
import com.yy.bi.videoeditor.util.FileUtils2;
import com.yy.bi.videoeditor.util.MediaTranscodeHelper;
import com.yy.bi.videoeditor.util.VideoSize;
import com.yy.bi.videoeditor.util.VideoUtils;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.athena.klog.api.KLog;

/**
 * Processing step for InputSmartVideoComponent. The per-run state sits in plain instance fields
 * with no locking, so one instance should process only one component at a time.
 */
public class InputSmartVideoHandler extends ProcessStep {

    private Context appContext;
    private String baseDir;
    /**
     * Posts the final hand-off and the image-to-video callbacks to the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reused across runs. Videos and cliprects are appended in clipOneVideo order, and transitions
     * are filled once every clip is done.
     */
    private VideoTransitionBean transitionBean = new VideoTransitionBean();
    /**
     * Set when processing starts; reportResult measures elapsed time from it.
     */
    private long startTimeMillis = 0;
    /**
     * Set by any failing step. reportResult reads it to choose the success or failure value.
     */
    private boolean hasError = false;

    public InputSmartVideoHandler(Context context, String baseDir) {
        // Only the application context is kept, so the handler holds no reference to an activity.
        this.appContext = context.getApplicationContext();
        this.baseDir = baseDir;
    }

    @Override
    void handle(@NonNull InputComponent component, OnHandleListener l) {
        // Any component passed here must be an InputSmartVideoComponent, or the cast throws
        // ClassCastException.
        processVideo((InputSmartVideoComponent) component, l);
    }

    void processVideo(@NonNull InputSmartVideoComponent component, OnHandleListener l) {
        InputBean inputBean = component.getInputBean();
        List<UriResource> uris = component.getResources();
        // createDir deletes the directory and then recreates it, so output from an earlier run is
        // removed before new clips are written.
        createDir(baseDir + inputBean.multiDir);
        // Runs before any clip is recorded, so this run starts from a cleared bean.
        transitionBean.clear();
        // With no resources the step passes straight on: no start event, no loading dialog, no
        // report, and no uiinfo.conf rewrite.
        if (uris == null) {
            passToNext(component, l);
            return;
        }

        Property property = new Property();
        property.putString("key1", component.materialId);
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0002", property);

        // The loading dialog is shown only while the hosting activity is alive; finishProcessing
        // dismisses it.
        if (component.getFragment() != null && component.getFragment().getActivity() != null && !component.getFragment().getActivity().isFinishing()) {
            component.showLoading(appContext.getString(R.string.video_progress_wait), (DialogInterface.OnCancelListener) null);
        }
        hasError = false;
        startTimeMillis = System.currentTimeMillis();
        KLog.d("InputSmartVideoHandler", "Start Processing");
        // If this segment config file exists, the clip task cuts the inputs by its timestamps.
        // Otherwise each input is used whole.
        String clipConfig = VideoEditOptions.getResAbsolutePath(baseDir, inputBean.segmentRelativePath);
        if (BitmapSaveUtil.isFileExists(clipConfig)) {
            SmartClipVideoTask task = new SmartClipVideoTask(appContext);
            ArrayList<String> paths = new ArrayList<>();
            for (UriResource uri : uris) {
                paths.add(uri.getUri().getPath());
            }

            JSONObject segmentJson = parseJsonFile(clipConfig);
            JSONArray segments = segmentJson != null ? segmentJson.optJSONArray("segments") : null;
            // A missing, unreadable or array-less config marks an error but still finishes, so the
            // dialog closes and the next step runs. No clips are produced in that case.
            if (segments == null) {
                hasError = true;
                applyTransitionsThenFinish(component, l);
                return;
            }
            ArrayList<Long> clipList = new ArrayList<>();
            for (int i = 0; i < segments.length(); i++) {
                double value = segments.optDouble(i);
                // Segment values are seconds converted to milliseconds, e.g. 2.5 becomes 2500. A
                // non-numeric entry gives NaN, and casting NaN to long yields 0.
                clipList.add((long) (value * 1000));
            }
            CropConfig config = new CropConfig.Builder()
                    .setInputList(paths)
                    .setClipList(clipList)
                    .setEnableDecoder(true)
                    .setRemoveAudio(true)
                    .build();

            KLog.d("InputSmartVideoHandler", "Before clip");
            task.clipVideos(config, inputBean, baseDir)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(r -> {
                        for (ClipVideoInfo info : r) {
                            KLog.d("InputSmartVideoHandler", "get clip info index " + info.getIndex());
                            // Clip indices are converted from one-based to zero-based. For
                            // example, index 1 writes 0.mp4 and is treated as the first clip,
                            // which is always cropped.
                            clipOneVideo(component, l, info.getIndex() - 1, info.getOutputPath());
                        }
                        KLog.d("InputSmartVideoHandler", "finish clip");
                        applyTransitionsThenFinish(component, l);
                    }, e -> {
                        // A clip failure shows a toast on the main thread but still finishes, so
                        // the pipeline is never left waiting.
                        hasError = true;
                        YYTaskExecutor.postToMainThread(() -> {
                            KLog.e("InputSmartVideoHandler", "error " + e);
                            VESrvMgr.getInstance().getToastSrv().error(component.getAppContext(),
                                    "clip video fail");
                        });

                        applyTransitionsThenFinish(component, l);
                    }, () -> {

                    });
        } else {
            // Without a segment config, each slot in multiPath is filled by the uri at the same
            // index, and extra slots are skipped. For example, 3 slots and 2 uris produce 0.mp4
            // and 1.mp4.
            YYTaskExecutor.execute(() -> {
                for (int i = 0; i < inputBean.multiPath.size(); i++) {
                    if (i < uris.size()) {
                        clipOneVideo(component, l, i, uris.get(i).getUri().getPath());
                    }
                }

                applyTransitionsThenFinish(component, l);
            });
        }
    }

    /**
     * Fills target.transitions in one of two ways. With autoTransition on, it picks a random
     * transition per video, leaving an empty entry for short or unprobeable clips, then drops the
     * first entry so N videos get N-1 transitions. Otherwise it copies the transitions listed in
     * uiinfo.conf under videoConfig.
     */
    private void fillTransitions(VideoTransitionBean target, InputBean inputBean) {
        target.transitions.clear();

        if (inputBean.autoTransition) {
            for (VideoUIInfoConfig page : target.videos) {
                MediaInfo p = MediaProbe.getMediaInfo(VideoEditOptions.getResAbsolutePath(baseDir, page.filePath), false);
                String name = "";
                int duration = 0;
                String gltPath = "";
                // Only clips whose probed duration is at least 0.5 get a transition. Shorter or
                // unreadable clips keep an empty name, an empty path and zero duration.
                if (p != null && p.duration >= 0.5) {
                    name = pickRandomTransition();
                }
                if (!name.isEmpty()) {
                    // Every randomly picked transition gets the same fixed duration of 300.
                    duration = 300;
                    gltPath = VideoEditOptions.getResAbsolutePath(baseDir, name);
                }

                target.transitions.add(new VideoTransitionBean.GLTransition(name, gltPath, duration));
            }

            // 第一张图不需要
            if (target.transitions.size() > 0) {
                target.transitions.remove(0);
            }
        } else {
            // Reads the same uiinfo.conf that saveTransitionConfig overwrites right after, so the
            // template's configured transitions are carried into the rewritten file.
            String filePath = VideoEditOptions.getResAbsolutePath(baseDir, "uiinfo.conf");
            try {
                JSONObject temp = new JSONObject(FileUtils2.readFile(filePath));
                JSONObject videoConfig = temp.optJSONObject("videoConfig");
                if (videoConfig == null) {
                    // A file without videoConfig leaves the transition list empty.
                    return;
                }

                JSONArray transitions = videoConfig.optJSONArray("transitions");
                if (transitions != null) {
                    for (int i = 0; i < transitions.length(); i++) {
                        JSONObject trans = transitions.getJSONObject(i);
                        String name = trans.optString("name");
                        // A missing duration defaults to 0, and an empty name leaves gltPath
                        // empty.
                        long duration = trans.optLong("duration", 0);
                        String gltPath = "";
                        if (!StringUtils.isEmpty(name)) {
                            gltPath = VideoEditOptions.getResAbsolutePath(baseDir, name);
                        }
                        target.transitions.add(new VideoTransitionBean.GLTransition(name, gltPath, duration));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole uiinfo.conf, replaces its videoConfig with the bean's JSON, and writes the
     * file back. A missing or unparsable file means nothing is written.
     */
    private void saveTransitionConfig(VideoTransitionBean bean) {
        // 写文件
        String filePath = VideoEditOptions.getResAbsolutePath(baseDir, "uiinfo.conf");
        JSONObject temp = readJsonFile(filePath);
        if (temp == null) {
            return;
        }
        JSONObject videoConfig = temp.optJSONObject("videoConfig");
        try {
            temp.put("videoConfig", new JSONObject(bean.getJson()));
            writeJsonFile(temp, filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a transition path relative to baseDir, or an empty string when the gltransition
     * directory is missing or empty.
     */
    private String pickRandomTransition() {
        String dir = VideoEditOptions.getResAbsolutePath(baseDir, "gltransition");
        File file = new File(dir);
        if (!file.isDirectory() || file.listFiles().length == 0) {
            return "";
        }

        File[] list = file.listFiles();
        double sigma = Math.random() * 100;
        // A random number in [0, 100) is reduced modulo the entry count to pick an index. For
        // example, with 5 entries, 73.4 gives 3.4, so index 3 is chosen.
        double t = sigma % list.length;
        return "gltransition/" + list[(int) t].getName();
    }

    /**
     * 读取json文件
     *
     * @param filePath 文件路径
     * @return JSON
     */
    private JSONObject readJsonFile(String filePath) {
        // Lines are joined without separators before parsing. The method returns null when the
        // path is null, the file is missing, or reading or parsing throws.
        JSONObject jsonObj = null;
        if (filePath != null && new File(filePath).exists()) {
            try {
                try (BufferedReader re = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {
                    String line = null;
                    StringBuilder json = new StringBuilder();
                    while ((line = re.readLine()) != null) {
                        json.append(line);
                    }
                    jsonObj = new JSONObject(json.toString());
                    return jsonObj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObj;
    }

    /**
     * 向Json文件写入数据
     *
     * @param jsonObj  json对象数据
     * @param filePath 文件路径
     * @return 写入是否成功
     */
    private boolean writeJsonFile(JSONObject jsonObj, String filePath) {
        if (filePath == null || filePath.length() == 0 || jsonObj == null) {
            return false;
        }
        try {
            try (FileWriter fw = new FileWriter(filePath)) {
                // Every backslash is stripped from the serialized text, so an escaped slash such
                // as a\/b is written as a/b.
                fw.write(jsonObj.toString().replace("\\", ""));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 设置转场，然后告诉下一步完成
     */
    private void applyTransitionsThenFinish(InputSmartVideoComponent component, OnHandleListener l) {
        // The fill and the save run on the calling worker thread. Only the final hand-off is
        // posted to the main thread, so the dialog is dismissed and passToNext is called there.
        fillTransitions(transitionBean, component.getInputBean());
        saveTransitionConfig(transitionBean);
        mainHandler.post(() -> {
            finishProcessing(component, l);
        });
    }

    private void finishProcessing(InputSmartVideoComponent component, OnHandleListener l) {
        // 上报处理耗时
        reportResult(component, startTimeMillis);
        component.dismissLoading();
        passToNext(component, l);
    }

    /**
     * 上报处理耗时
     */
    private void reportResult(InputSmartVideoComponent component, long startTimeMillis) {
        // key2 is "2" on error and "1" on success, and success also sends a separate event. key3
        // is the elapsed time in milliseconds: a start of 1000 and a current time of 4500 give
        // "3500".
        Property property = new Property();
        property.putString("key1", component.materialId);
        if (hasError) {
            property.putString("key2", "2");
        } else {
            property.putString("key2", "1");

            Property successProperty = new Property();
            successProperty.putString("key1", "0");
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0005", successProperty);
        }
        property.putString("key3", "" + (System.currentTimeMillis() - startTimeMillis));
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13602", "0003", property);
    }

    /**
     * Records the output entry first, then produces the destination file by transcoding, copying
     * or converting an image. It then probes that file, computes a center crop, crops in place
     * when needed, and appends the normalized rectangle. An early return on failure leaves the
     * video entry without a matching cliprect.
     */
    private void clipOneVideo(InputSmartVideoComponent component, OnHandleListener l, int i, String inportPath) {
        InputBean inputBean = component.getInputBean();
        int outputWidth = inputBean.width;
        int outputHeight = inputBean.height;

        File fromFile = new File(inportPath);
        // The output path is relative to baseDir and named by index, e.g. index 2 becomes
        // <multiDir>/2.mp4.
        String relativePath = inputBean.multiDir + File.separator + getOutputName(i);
        String destPath = VideoEditOptions.getResAbsolutePath(baseDir, relativePath);

        File destFile = new File(destPath);
        VideoUIInfoConfig v = new VideoUIInfoConfig();
        v.filePath = relativePath;
        transitionBean.videos.add(v);
        // count is kept equal to the number of recorded videos.
        transitionBean.count = transitionBean.videos.size();
        // 第一个视频总是裁剪，其余视频仅在不支持自适应播放时裁剪
        boolean needCrop = true;
        // The adaptive-playback probe runs for every index, including 0, because it is evaluated
        // before the index test.
        if (supportsAdaptivePlayback(fromFile, component) && i != 0) {
            needCrop = false;
        }

        // The old destination is removed so the copy or transcode writes a fresh file.
        CommonFileUtils.deleteFile(destFile);

        // Paths that do not end in .mp4, in any letter case, are treated as images.
        if (isMp4(fromFile.getAbsolutePath())) {
            // A video is re-encoded when it is not h264 or carries a rotation. Otherwise it is
            // copied unchanged.
            if (needsTranscode(fromFile, component)) {
                KLog.d("InputSmartVideoHandler", "Before transcode");
                boolean transRes = transcode(fromFile, destFile);
                KLog.d("InputSmartVideoHandler", "After transcode");
                if (!transRes) {
                    hasError = true;
                    // The failure is reported and this item stops here. Later items are still
                    // processed and the step still finishes.
                    l.onError(component, new VideoEditException("transcode video fail", ""));
                    return;
                }
            } else {
                copyVideo(component, l, inputBean, fromFile.getAbsolutePath(), destFile);
            }
        } else {
            imageToVideo(component, l, inputBean, fromFile.getAbsolutePath(), destFile);
        }


        int originWidth = 0;
        int originHeight = 0;

        MediaInfo p = MediaProbe.getMediaInfo(destFile.getAbsolutePath(), false);
        if (p != null) {
            originWidth = p.width;
            originHeight = p.height;
            // Dimensions are swapped for 90 or 270 degree rotation. For example, a 1920x1080 file
            // rotated 90 is treated as 1080x1920.
            if (p.rotate == 90.0 || p.rotate == 270.0) {
                originWidth = p.height;
                originHeight = p.width;
            }
        } else {
            hasError = true;
            l.onError(component, new VideoEditException("could not read video", fromFile.getAbsolutePath()));
            return;
        }

        // The crop rectangle is in the file's rotation-adjusted pixel space, which the division by
        // originWidth and originHeight below relies on.
        VideoTransitionBean.GLRect cut = VideoUtils.calcCenterCrop(originWidth, originHeight, outputWidth, outputHeight);

        if (needCrop) {
            // Crops and scales the file in place to the output size. After that the whole frame is
            // usable, so the rectangle is reset to full size.
            cropVideo(destFile.getAbsolutePath(), destFile.getAbsolutePath(),
                    new Rect((int) cut.left, (int) cut.top, (int) cut.right, (int) cut.bottom),
                    outputWidth, outputHeight);
            cut = new VideoTransitionBean.GLRect(0, 0, originWidth, originHeight);
        }

        // The rectangle is normalized with bottom passed second and top passed fourth. A
        // full-frame cut of (0, 0, w, h) is therefore stored as (0, 1, 1, 0).
        transitionBean.cliprects.add(new VideoTransitionBean.GLRect(
                cut.left / originWidth,
                cut.bottom / originHeight,
                cut.right / originWidth,
                cut.top / originHeight));
    }

    private void createDir(String dir) {
        // The old directory and its contents are deleted before a single mkdir, which creates only
        // the last path level.
        CommonFileUtils.deletePath(dir, true);
        File file = new File(dir);
        file.mkdir();
    }

    private String getOutputName(int index) {
        // Index 3 becomes "3.mp4"; the US locale keeps the digits ASCII.
        return String.format(Locale.US, "%s.mp4", index);
    }

    private void cropVideo(String input, String output, Rect rect, int width, int height) {
        // The input is copied to a sibling file with "_.mp4" in place of ".mp4", then transcoded
        // back onto the original path with crop and scale.
        String oldInput = input.replace(".mp4", "_.mp4");
        BitmapSaveUtil.copyFile(input, oldInput);
        CountDownLatch latch = new CountDownLatch(1);
        MediaTranscodeHelper.Builder.create()
                .setPaths(oldInput, output)
                .setAudio(true)
                .setCropRect(rect)
                .setScale(new VideoSize(width, height))
                .build()
                .transcode2()
                .subscribe(r -> {
                    latch.countDown();
                }, e -> {
                    latch.countDown();
                });
        try {
            // Blocks until the transcode reports either a result or an error.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean isMp4(String path) {
        // A null path counts as not mp4.
        return path != null && path.toLowerCase().endsWith(".mp4");
    }

    /**
     * 复制视频
     *
     * @param component
     * @param l
     * @param inputBean
     * @param fromPath  原文件路径
     * @param destFile  目标文件
     */
    private void copyVideo(@NonNull InputSmartVideoComponent component, OnHandleListener l, InputBean inputBean, String fromPath, File destFile) {
        // The suffixes (1), (2) and (3) tell a missing file, an IO failure and any other failure
        // apart in the error message. Each failure also sets hasError.
        try {
            FileUtils2.copyFile(new File(fromPath), destFile);
        } catch (FileNotFoundException e) {
            hasError = true;
            l.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(1)", e));
        } catch (IOException e) {
            hasError = true;
            l.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(2)", e));
        } catch (Exception e) {
            hasError = true;
            l.onError(component, new VideoEditException(appContext.getString(R.string.video_ex_copy_video_fail) + "(3)", e));
        }
    }

    private boolean needsTranscode(File file, InputSmartVideoComponent component) {
        // A file that cannot be probed is not transcoded, so it goes to the copy branch.
        MediaInfo p = MediaProbe.getMediaInfo(file.getAbsolutePath(), false);
        if (p == null) {
            return false;
        }
        return !p.videoCodec.equals("h264") || p.rotate != 0;
    }

    /**
     * 是否支持自适应居中播放
     *
     * @param file
     * @param component
     * @return
     */
    private boolean supportsAdaptivePlayback(File file, InputSmartVideoComponent component) {
        // The video view comes from the component extras under "DATA_VIDEO_VIEW". The check runs
        // on the main thread while this thread waits, so this must not be called on the main
        // thread; with no view the answer is false.
        BaseVideoView videoView = (BaseVideoView) component.getExtras().get("DATA_VIDEO_VIEW");
        AtomicBoolean res = new AtomicBoolean(false);
        try {
            CountDownLatch latch = new CountDownLatch(1);
            YYTaskExecutor.postToMainThread(() -> {
                if (videoView != null) {
                    res.set(videoView.supportAdaptivePlayback(file.getAbsolutePath()));
                }

                latch.countDown();
            });

            latch.await();
        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
        }

        return res.get();
    }

    private boolean transcode(File srcFile, File destFile) {
        // A one-element array lets the callback store the result. If the error callback fires, the
        // result stays false.
        boolean[] b = {false};
        try {
            CountDownLatch latch = new CountDownLatch(1);
            MediaTranscodeHelper.Builder.create()
                    .setPaths(srcFile.getAbsolutePath(), destFile.getAbsolutePath())
                    .setAudio(true)
                    .build()
                    .transcode2()
                    .subscribe(result -> {
                        b[0] = result;
                        latch.countDown();
                    }, e -> {
                        latch.countDown();
                    });
            latch.await();
        } catch (InterruptedException e) {
            hasError = true;
            e.printStackTrace();
        }

        return b[0];
    }

    /**
     * 图片转视频mp4
     *
     * @param component
     * @param l
     * @param inputBean
     * @param imgpath   图片路径
     * @param destFile  目标
     */
    private void imageToVideo(@NonNull InputSmartVideoComponent component, OnHandleListener l, InputBean inputBean, String imgpath, File destFile) {
        // A temporary output in baseDir is named with the component's hash code. It is deleted
        // once copied to the destination.
        String outputVideoPath = VideoEditOptions.getResAbsolutePath(baseDir, "img_to_video_wtp_" + component.hashCode() + ".mp4");
        CountDownLatch latch = new CountDownLatch(1);
        ImagesToVideoProcessor processor = new ImagesToVideoProcessor(appContext);
        processor.setFrameRate(30.0F);
        processor.setMediaListener(new IMediaListener() {

            @Override
            public void onExtraInfo(int what, String msg) {
                HiicatReporter.instance.logMessage(what, msg);
            }

            @Override
            public void onProgress(float progress) {
                KLog.d("InputSmartVideoHandler", "图片转视频进度: %.2f", progress);
            }

            @Override
            public void onError(int code, String msg) {
                // Sets the error flag, then on the main thread reports, releases the processor and
                // releases the latch.
                hasError = true;

                mainHandler.post(() -> {
                    HiicatReporter.instance.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR, msg, "", "", "");
                    l.onError(component, new VideoEditException("图片转视频失败(" + code + "),", msg));
                    processor.release();
                    latch.countDown();
                });
            }

            @Override
            public void onEnd() {
                // On the main thread, the temporary video is copied to the destination and deleted
                // before the waiting thread is released.
                processor.release();


                mainHandler.post(() -> {
                    copyVideo(component, l, inputBean, outputVideoPath, destFile);
                    new File(outputVideoPath).delete();
                    latch.countDown();
                });
            }
        });

        // Output size and image duration come from probing the destination file. If it cannot be
        // probed, the processor is released and the method returns without converting.
        MediaInfo p = MediaProbe.getMediaInfo(destFile.getAbsolutePath(), false);
        if (p == null) {
            processor.release();
            return;
        }
        List<ImageSegment> list = new ArrayList<>();
        // A single image segment spans the probed duration.
        list.add(new ImageSegment(imgpath, (float) p.duration));

        processor.setImageList(list);
        processor.setOutputSize(p.width, p.height);
        processor.setOutputPath(outputVideoPath);
        processor.process();

        try {
            // The latch is released only by work posted to the main thread, so calling this on the
            // main thread would block forever.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param filePath 文件路径
     */
    private JSONObject parseJsonFile(String filePath) {
        // Reads the file in 1024-character chunks and parses the text. It returns null on a
        // missing file, a read error or invalid JSON, and the finally block closes the reader in
        // every case.
        FileReader reader = null;
        try {
            reader = new FileReader(filePath);
            StringBuilder builder = new StringBuilder();
            char[] chars = new char[1024];
            int count;
            while ((count = reader.read(chars)) > 0) {
                builder.append(chars, 0, count);
            }
            String content = builder.toString();
            reader.close();
            return new JSONObject(content);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
