/*
 * Implements the ICameraCore service: it reads media details for a file path and caches them,
 * copies those details into VideoInfo objects, runs frame-capture and transcode jobs whose
 * IMediaListener callbacks report progress and results, and starts or stops the local video scan.
 * Lookups in mediaInfoCache happen under the cacheLock monitor, so repeated requests for one path
 * reuse a stored result. Capture and transcode jobs started by captureMultiSnapshot and
 * transcodeVideo are stored in snapshotTasks under their source path until their end or error
 * callback removes them, which is what cancelProcess looks up. Results leave as Observable
 * emissions, as listener calls posted to the main thread through mainHandler, or as SlyBus
 * messages.
 */
package com.bi.minivideo.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.bi.basesdk.util.PermissionUtils;
import com.bi.minivideo.camera.CameraUploadShareListener;
import com.bi.minivideo.camera.IMediaInfo;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.OfficialResourceInfo;
import com.bi.minivideo.camera.OnGetMediaInfoListener;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.core.CameraProtocol;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.localvideo.ClipLabel;
import com.bi.minivideo.main.camera.localvideo.LocalVideoQuery;
import com.bi.minivideo.main.camera.localvideo.bean.ProbeMediaInfo;
import com.bi.minivideo.main.camera.localvideo.message.PlaceholderMessage;
import com.bi.minivideo.main.camera.localvideo.message.RecordMessage;
import com.bi.minivideo.main.camera.localvideo.message.StringPairMessage;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.process.FilterProcessWrapper;
import com.bi.minivideo.main.camera.process.ProcessorWrapper;
import com.bi.minivideo.main.camera.process.RecordProcessWrapper;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.utils.StoragePathUtils;
import com.bi.utils.HiicatReporter;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.f;
import com.zalsaza.api.process.g;
import com.zalsaza.api.process.i;
import com.zalsaza.api.process.n;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SHAUtils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.ServiceAxis;
import tv.athena.core.sly.SlyBus;
import tv.athena.util.AppContextHolder;

/**
 * Registered with ServiceAxis as the ICameraCore implementation; code below reaches the service
 * through ServiceAxis.getService(ICameraCore.class) and casts it to ICameraCoreExt when it needs
 * setIsUpload.
 */
@ServiceRegister(serviceInterface = ICameraCore.class)
public class CameraCoreImpl implements ICameraCoreExt {
    private static final String TAG = "CameraCoreImpl";
    private LocalVideoQuery localVideoScanner;
    /**
     * Read by isUploadVideo and written only through setIsUpload.
     */
    private boolean uploadFlag = false;
    /**
     * Media details keyed by file path, with no eviction here. A null result is stored as well,
     * but since get returns null for it too, the next lookup of that path reads it again.
     */
    private Map<String, ProbeMediaInfo> mediaInfoCache = new HashMap<>();
    /**
     * The same list instance is handed to LocalVideoQuery, and queryLocalVideo returns it
     * directly, so callers see entries as the scan adds them; the synchronized wrapper guards
     * single calls only, not iteration.
     */
    private List<LocalMediaInfo> localVideos = Collections.synchronizedList(new ArrayList<>());
    /**
     * Used only as the monitor for the synchronized block in getZalsaZaMediaInfo; its boolean
     * value is not read or changed.
     */
    private final AtomicBoolean cacheLock = new AtomicBoolean(false);
    /**
     * Bound to the main looper; posts listener callbacks from worker threads and is also given to
     * LocalVideoQuery.
     */
    private Handler mainHandler;

    /**
     * Protocols are registered first, and the handler is built before the scanner because the
     * scanner's constructor takes it.
     */
    public CameraCoreImpl() {
        CameraProtocol.registerProtocols();
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
        localVideoScanner = new LocalVideoQuery(AppContextHolder.getAppContext(), mainHandler, localVideos);
    }

    @Override
    public void saveLocalVideoInfo(VideoInfo videoInfo) {

    }

    @Override
    public void uploadFailedVideoInfo(VideoInfo videoInfo) {

    }

    @Override
    public List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoInfos) {
        return null;
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoInfos(boolean sort) {
        return null;
    }

    /**
     * Synchronous counterpart of genearteScreenShotAndVideoInfo: fills duration, bitrate, size,
     * dpi and imageSha1 from the cached media details, or calls saveLocalVideoInfo when no details
     * can be read.
     */
    @Override
    public void genearteVideoInfo(VideoInfo videoInfo, boolean upload) {
        if (videoInfo == null) {
            return;
        }
        IMediaInfo info = getZalsaZaMediaInfo(videoInfo.url);
        if (info != null) {
            videoInfo.duration = (int) info.getDuration();
            videoInfo.bitrate = (int) info.getBitRate();
            videoInfo.size = info.getSize();
            // A positive vRotate puts height first: width 1920, height 1080 and vRotate 90 give
            // "1080*1920", while vRotate 0 gives "1920*1080".
            if (info.getvRotate() > 0) {
                videoInfo.dpi = info.getHeight() + "*" + info.getWidth();
            } else {
                videoInfo.dpi = info.getWidth() + "*" + info.getHeight();
            }

            // A hashing failure is only printed, so imageSha1 keeps its earlier value and the
            // remaining steps still run.
            try {
                videoInfo.imageSha1 = SHAUtils.getFileSHAString(videoInfo.screenShot);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!StringUtils.isEmpty(info.getFormatName())) {
                String[] videoTypes = info.getFormatName().split(",");
                if (videoTypes.length > 0) {
                    Set<String> videoTypeSet = new HashSet<>(Arrays.asList(videoTypes));
                }
            }

            // When either the stored flag or the upload argument is true, the flag on the
            // registered service is set back to false.
            if (isUploadVideo() || upload) {
                ((ICameraCoreExt) ServiceAxis.getService(ICameraCore.class)).setIsUpload(false);
            }
        } else {
            saveLocalVideoInfo(videoInfo);
        }

    }

    @Override
    public boolean isUploadVideo() {
        return uploadFlag;
    }

    @Override
    public void setIsUpload(boolean flag) {
        uploadFlag = flag;
    }

    @Override
    public void saveLocalVideoWork(VideoInfo videoInfo) {

    }

    @Override
    public boolean deleteLocalVideo(String videoId) {
        return false;
    }

    @Override
    public boolean deleteLocalWork(String videoId) {
        return false;
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoWorks() {
        return null;
    }

    @Override
    public VideoInfo getLocalVideoWorkByVideoId(String videoId) {
        return null;
    }

    @Override
    public VideoInfo getLocalVideoInfoByVideoId(String videoId) {
        return null;
    }

    @Override
    public void reqCheckTextLegality(SparseArray<String> checkDataList) {

    }

    @Override
    public void doPTinyVideoDeleteReq(long recordId) {
        MLog.info(TAG, "doPTinyVideoDeleteReq resid=%d", recordId);
        CameraProtocol.PTinyVideoDeleteReq videoDeleteReq = new CameraProtocol.PTinyVideoDeleteReq();
        // The signed long id is converted to Uint64 for the request's resid field.
        videoDeleteReq.resid = Uint64.toUInt(recordId);
    }

    @Override
    public Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean reQuery) {
        MLog.debug(TAG, "queryLocalVideos search=" + reQuery);
        return null;
    }

    @Override
    public void saveLocalVideoWorks() {

    }

    /**
     * Runs on YYTaskExecutor with no delay. It creates a screenshot only when the current one is
     * missing, reads the media details, checks them, then reports to the listener on the main
     * thread through mainHandler.
     */
    @Override
    public void genearteScreenShotAndVideoInfo(VideoInfo videoInfo, int timeFirst, OnGetMediaInfoListener onGetMediaInfoListener) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An existing screenshot file is reused; otherwise the path returned by
                // createVideoScreenShotSDK replaces videoInfo.screenShot.
                if (!BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                    String dir = StoragePathUtils.getSnapshotDirByType(videoInfo.resourceType);
                    BasicFileUtils.isFileExisted(null);
                    String screenShot = createVideoScreenShotSDK(videoInfo.url, timeFirst);
                    MLog.info(TAG, "genearteScreenShotAndVideoInfo path=" + dir + " screenshotPath="+ screenShot);
                    videoInfo.screenShot = screenShot;
                }
                IMediaInfo info = getZalsaZaMediaInfo(videoInfo.url);
                MLog.info(TAG, "genearteScreenShotAndVideoInfo GetMediaInfo info="
                        + info + ", mVideoInfo=" + videoInfo + ", screenShot:" + videoInfo.screenShot);
                // If no media details can be read, this whole block including its checks is
                // skipped, and the task still sends the message and reports success.
                if (info != null) {
                    videoInfo.duration = (int) info.getDuration();
                    videoInfo.bitrate = (int) info.getBitRate();
                    videoInfo.size = info.getSize();
                    if (info.getvRotate() > 0) {
                        MLog.info(TAG, "  info.getvRotate() > 0 info.getHeight(): " + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getHeight() + "*" + info.getWidth();
                    } else {
                        MLog.info(TAG, "  info.getHeight(): " + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getWidth() + "*" + info.getHeight();
                    }
                    try {
                        videoInfo.imageSha1 = SHAUtils.getFileSHAString(videoInfo.screenShot);
                    } catch (Exception e) {
                        MLog.error(TAG, "  strategy getFileSHAString file=" + videoInfo.screenShot + ",error=" + e);
                    }
                    if (StringUtils.isEmpty(info.getFormatName()) == false) {
                        String[] videoTypes = info.getFormatName().split(",");
                        if (videoTypes.length > 0) {
                            Set<String> videoTypeSet = new HashSet<>(Arrays.asList(videoTypes));
                        }
                    }
                    // An empty screenshot path, a dpi rejected by VideoInfo.checkDPI, a size of
                    // zero or less, or a missing screenshot file ends the task with onError; the
                    // return also skips the SlyBus message and onSuccess.
                    if (StringUtils.isEmpty(videoInfo.screenShot) || !VideoInfo.checkDPI(videoInfo.dpi) || info.getSize() <= 0 || !BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                        if (onGetMediaInfoListener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onGetMediaInfoListener.onError();
                                }
                            });
                        }
                        return;
                    }
                }
                // Announces the url and screenshot pair on SlyBus before the listener is told of
                // success.
                SlyBus.INSTANCE.sendMessage(new StringPairMessage(videoInfo.url, videoInfo.screenShot));
                if (onGetMediaInfoListener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onGetMediaInfoListener.onSuccess();
                        }
                    });
                }
            }
        }, 0);
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType errorType, int operateCode, String operateName) {

    }

    @Override
    public String createVideoScreenShot(String videoPath, int timeFirst) {
        return null;
    }

    @Override
    public String createVideoScreenShotSDK(String videoPath, int timeFirst) {
        return null;
    }

    @Override
    public void cutMusicByTime(String srcPath, String destPath, double f1, double f2) {

    }

    /**
     * Lookup, read and insert all run inside one synchronized block, so two threads asking for the
     * same uncached path read it once. Other lookups wait while a read is in progress.
     */
    @Override
    public IMediaInfo getZalsaZaMediaInfo(String path) {
        synchronized (cacheLock) {
            ProbeMediaInfo info = mediaInfoCache.get(path);
            if (info != null) {
                MLog.info(TAG, "getZalsaZaMediaInfo info=" + info.toString() + ", path:" + path);
            }
            if (info == null) {
                // The value returned by g.a is converted by toMediaInfoBean, which maps null to
                // null.
                info = toMediaInfoBean(g.a(path, true));
                mediaInfoCache.put(path, info);
                MLog.info(TAG, "getZalsaZaMediaInfo path:" + path + ", duration:" + (info == null ? -1 : info.getDuration()));
            }
            return info;
        }
    }

    /**
     * Copies each field of the f value into a new ProbeMediaInfo one to one; a null input yields
     * null.
     */
    private ProbeMediaInfo toMediaInfoBean(f info) {
        if (info == null) {
            return null;
        }
        ProbeMediaInfo mediaInfo = new ProbeMediaInfo();
        mediaInfo.filename = info.a;
        mediaInfo.formatName = info.b;
        mediaInfo.creationTime = info.c;
        mediaInfo.nbStreams = info.d;
        mediaInfo.duration = info.e;
        mediaInfo.size = info.f;
        mediaInfo.bitRate = info.g;
        mediaInfo.comment = info.h;
        mediaInfo.vCodecName = info.i;
        mediaInfo.width = info.j;
        mediaInfo.height = info.k;
        mediaInfo.frameRate = info.l;
        mediaInfo.totalFrame = info.m;
        mediaInfo.vRotate = info.n;
        mediaInfo.videoDuration = info.o;
        mediaInfo.audioCodecName = info.p;
        mediaInfo.audioDuration = info.q;
        return mediaInfo;
    }

    /**
     * Acts only when a job is recorded on the clip: it calls b() on that job, deletes its output
     * directory when the path is not blank and the directory is not empty, then clears both fields
     * so a repeat call does nothing.
     */
    @Override
    public void cancelSnapshot(ClipVideoInfo clipVideoInfo) {
        if (clipVideoInfo == null) {
            return;
        }
        if (clipVideoInfo.videoSnapshot != null) {
            MLog.info(TAG, "cancelSnapshot %s", clipVideoInfo);
            clipVideoInfo.videoSnapshot.b();
            if (!BlankUtil.isBlank(clipVideoInfo.currentSnapshotOutputPath) && !FileUtil.isDirEmpty(clipVideoInfo.currentSnapshotOutputPath)) {
                FileUtil.deleteDir(clipVideoInfo.currentSnapshotOutputPath);
            }
            clipVideoInfo.videoSnapshot = null;
            clipVideoInfo.currentSnapshotOutputPath = "";
        }
    }

    /**
     * Sets up the job now, but the Observable is cold: runSnapshot starts the job only when a
     * subscriber arrives, and runs again for each new subscription.
     */
    @Override
    public Observable<ClipLabel> getSnapshot(
            ClipVideoInfo clipVideoInfo, String video_path, String output_path, int start, int count,
            int framesPiece, int screen_shot_width, int screen_shot_height) {
        MLog.info(TAG, "getSnapshot path = %s, output_path = %s, startTime = %s, " +
                "duration = %s, count = %s width = %s, height =%s", video_path, output_path, start, count, framesPiece,
                screen_shot_width, screen_shot_height);
        final long startTime = System.currentTimeMillis();
        // Ends any earlier job on this clip and removes its output, then wipes output_path so that
        // onEnd lists only frames written by this run.
        cancelSnapshot(clipVideoInfo);
        FileUtil.deleteDir(output_path);
        MLog.debug(TAG, "%s isFileExist, %s", output_path, FileUtil.isFileExist(output_path));
        final n screenshot = new n();
        screenshot.a(video_path, output_path);
        // Passes start followed by an underscore, so start 5 yields "5_".
        screenshot.a(start + "_");
        screenshot.a(framesPiece);
        screenshot.a(screen_shot_width, screen_shot_height);
        screenshot.b(70);
        return Observable.create(
            emitter -> runSnapshot(screenshot, framesPiece, output_path, clipVideoInfo, startTime, start, count,
                        emitter));
    }

    /**
     * Attaches the listener before calling b(start, count), then records the job and output_path
     * on the clip so cancelSnapshot can reach the running job.
     */
    private void runSnapshot(
        final n screenshot, final int framesPiece, final String output_path, final ClipVideoInfo clipVideoInfo,
        final long startTime, final int start, final int count, final ObservableEmitter<ClipLabel> emitter)
        throws Exception {
        screenshot.a(new IMediaListener() {
            @Override
            public void onProgress(float v) {
                MLog.debug(TAG, "getSnapshot progress = " + v);
                // Progress below 1 becomes a ClipLabel of framesPiece frames with framesPiece * v
                // done, truncated: framesPiece 10 and v 0.45 give 4. The complete 10 of 10 label
                // comes only from onEnd.
                if (v < 1) {
                    emitter.onNext(new ClipLabel(framesPiece, (int) (framesPiece * v), output_path));
                }
            }

            @Override
            public void onError(int i, String s) {
                MLog.error(TAG, "getSnapshot onError " + s);
                // Ends the stream with a generic RuntimeException; the code i and message s appear
                // only in the log.
                emitter.onError(new RuntimeException("getSnapshot error"));
                releaseProcess(screenshot);
            }

            @Override
            public void onExtraInfo(int i, String s) {
                HiicatReporter.INSTANCE.logMessage(i, s);
            }

            @Override
            public void onEnd() {
                // The clip fields are cleared first so a later cancelSnapshot does not delete the
                // finished frames.
                clipVideoInfo.videoSnapshot = null;
                clipVideoInfo.currentSnapshotOutputPath = "";
                File fileDir = new File(output_path);
                // Counts only .jpg files, and only for the log line; listFiles returns null for a
                // missing directory, which is logged as size 0.
                File[] files = fileDir.listFiles(
                    (dir, name) ->
                        name.endsWith(".jpg"));
                long endTime = System.currentTimeMillis();
                MLog.info(TAG, "getSnapshot onEnd() cost time=%s, output_path = %s size = %s", endTime - startTime,
                    output_path, files != null ? files.length : 0);
                // Emits a final full label before completing, so subscribers always see
                // framesPiece of framesPiece on success.
                emitter.onNext(new ClipLabel(framesPiece, framesPiece, output_path));
                emitter.onComplete();
                releaseProcess(screenshot);
            }
        });

        screenshot.b(start, count);
        clipVideoInfo.videoSnapshot = screenshot;
        clipVideoInfo.currentSnapshotOutputPath = output_path;
    }

    /**
     * Calls a() on the job from a YYTaskExecutor task instead of inside the listener callback that
     * triggered the release.
     */
    private static void releaseProcess(n screenshot) {
        YYTaskExecutor.execute(() -> screenshot.a());
    }

    /**
     * 解析图片视频
     */
    @Override
    public void captureMultiSnapshotOfImageVideo(VideoInfo videoinfo, int maxSelect, int VideoFrameRate, int VideoBitrate) {
        // Removes any frames left from an earlier capture before a new one is started.
        if (StringUtils.isEmpty(videoinfo.recordSnapshotDir) == false) {
            BasicFileUtils.removeDir(videoinfo.recordSnapshotDir);
        }

        // A maxSelect not above maxDuration is raised to maxDuration + 1, and the frame count is
        // the smaller of that and minDuration; for example, with maxDuration M, any maxSelect of M
        // or less becomes M + 1 before the min is taken.
        if (maxSelect <= VideoRecordConstants.maxDuration) {
            maxSelect = VideoRecordConstants.maxDuration + 1;
        }

        int record_count = Math.min(maxSelect, VideoRecordConstants.minDuration);
        captureMultiSnapshot(videoinfo, record_count, VideoFrameRate, VideoBitrate);
    }


    /**
     * 截取录制多张图
     */
    private void captureMultiSnapshot(VideoInfo videoInfo, int count, int VideoFrameRate, int VideoBitrate) {
        // Reads media details for mExportUrl through the registered service and returns quietly if
        // none exist. It writes into VideoInfo.getRecordSnapshotDir() using the source width and
        // height as read, without swapping them for rotation.
        final long startTime = System.currentTimeMillis();
        MLog.info(TAG, "captureMultiSnapshotSDK begin videoInfo = " + videoInfo);
        final String video_path = videoInfo.mExportUrl;
        IMediaInfo info = ServiceAxis.getService(ICameraCore.class).getZalsaZaMediaInfo(video_path);
        if (info == null) {
            MLog.error(TAG, "captureMultiSnapshotSDK info == null ");
            return;
        }
        final n screenshot = new n();
        final String output_path = VideoInfo.getRecordSnapshotDir();
        screenshot.a(video_path, output_path);
        screenshot.a("1_");
        screenshot.a(count);
        int origin_screen_shot_width = info.getWidth();
        int origin_screen_shot_height = info.getHeight();
        screenshot.a(origin_screen_shot_width, origin_screen_shot_height);
        screenshot.b(70);
        MLog.info(TAG, "captureMultiSnapshotSDK count = " + count);
        // 完成回调和出错回调都需要传入一个IMediaListener的实例，用以接收相应的事件。
        screenshot.a(new IMediaListener() {
            @Override
            public void onProgress(float v) {
                MLog.info(TAG, "captureMultiSnapshotSDK progress = " + v);
            }

            @Override
            public void onError(int i, String s) {
                // s即为错误消息
                MLog.info(TAG, "captureMultiSnapshotSDK error = " + s);
                // An error drops the task entry, and sends PlaceholderMessage only when videoType
                // equals "4".
                snapshotTasks.remove(video_path);
                if ("4".equals(videoInfo.videoType)) {
                    SlyBus.INSTANCE.sendMessage(new PlaceholderMessage());
                }
                releaseProcess(screenshot);
            }

            @Override
            public void onExtraInfo(int i, String s) {
                HiicatReporter.INSTANCE.logMessage(i, s);
            }

            @Override
            public void onEnd() {
                File fileDir = new File(output_path);
                File[] files = fileDir.listFiles(
                    (dir, name) ->
                        name.endsWith(".jpg"));
                long endTime = System.currentTimeMillis();
                MLog.info(TAG, "captureMultiSnapshotSDK onEnd() cost time=%s, output_path = %s size = %s", endTime - startTime, output_path, files != null ? files.length : 0);
                // A successful end always sends PlaceholderMessage, unlike the error path.
                snapshotTasks.remove(video_path);
                SlyBus.INSTANCE.sendMessage(new PlaceholderMessage());
                releaseProcess(screenshot);
            }
        });
        // Registered before the job starts, so an end or error callback that removes this key
        // finds the entry already present.
        snapshotTasks.put(video_path, RecordProcessWrapper.wrap(screenshot));
        screenshot.a(0.0);

    }

    /**
     * One entry per source path; starting another job on the same path replaces the earlier
     * wrapper.
     */
    private Map<String, ProcessorWrapper> snapshotTasks = new HashMap<>();

    /**
     * Returns early on no keys or no tasks. For each non-empty key still present, it removes the
     * wrapper and calls its execute(), so a duplicate key finds nothing the second time.
     */
    @Override
    public void cancelProcess(String... keys) {
        if (FP.empty(keys)) {
            return;
        }
        if (snapshotTasks.isEmpty()) {
            return;
        }
        for (String key : keys) {
            if (!FP.empty(key) && snapshotTasks.containsKey(key)) {
                snapshotTasks.remove(key).execute();
            }
        }
    }

    /**
     * Creates the output's parent directories, sets up the transcode job, and reports progress,
     * error and end as RecordMessage events on SlyBus. The job is stored in snapshotTasks under
     * its source path before being started with a().
     */
    @Override
    public void transcodeVideo(String videoInfo, final String output_path, final int VideoFrameRate,
                               int VideoBitrate, int samplingRate, int channelCount, final double start,
                               final double duration, float scale) {
        MLog.info(TAG, "transcodeVideo videoInfo=" + videoInfo + ", output_path=" + output_path);
        final String video_path = videoInfo;

        createParentDirs(output_path);
        final i transcode = new i();
        transcode.a(video_path, output_path);
        transcode.a(VersionUtil.getLocalName(
            AppContextHolder.getAppContext()));
        transcode.a(scale);
        // With both start and duration equal to 0, no range is passed; otherwise both are narrowed
        // to float.
        if (start != 0 || duration != 0) {
            transcode.a((float) start, (float) duration);
        }
        transcode.a(new IMediaListener() {
            @Override
            public void onProgress(float v) {
                MLog.info(TAG, "transcodeVideo progress = " + v);
                SlyBus.INSTANCE.sendMessage(new RecordMessage(new VideoRecordEventResult(false, v)));
            }

            @Override
            public void onError(int i, String s) {
                // s即为错误消息
                MLog.info(TAG, "transcodeVideo errorType=" + i + ", error = " + s);
                // Removes this job's entry from snapshotTasks before the error event is sent.
                snapshotTasks.remove(video_path);
                SlyBus.INSTANCE.sendMessage(new RecordMessage(new VideoRecordEventResult(true, i, s)));
            }

            @Override
            public void onExtraInfo(int i, String s) {
                HiicatReporter.INSTANCE.logMessage(i, s);
            }

            @Override
            public void onEnd() {
                MLog.info(TAG, "transcodeVideo onEnd");
                snapshotTasks.remove(video_path);
                // The end event reports duration rounded up: 12.3 gives 13, and a duration of 0
                // gives 0.
                SlyBus.INSTANCE.sendMessage(new RecordMessage(new VideoRecordEventResult(true, (int) Math.ceil(duration))));
            }
        });
        snapshotTasks.put(video_path, FilterProcessWrapper.wrap(transcode));
        transcode.a();
    }

    /**
     * The result of mkdirs is ignored; a bare file name has no parent, so nothing is created.
     */
    private void createParentDirs(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    @Override
    public boolean checkRecordAuth() {
        return PermissionUtils.hasRecordPermission();
    }

    @Override
    public boolean checkCameraAuth() {
        // Reads the saved camera facing, true when the preference is unset, and passes it to the
        // permission check.
        boolean isFront = CommonPref.instance().getBoolean("pref_camera_front_state", true);
        return PermissionUtils.hasCameraPermission(isFront);
    }

    /**
     * 开始扫描本地视频
     */
    @Override
    public void scanLocalVideos() {
        MLog.info(TAG, "scanLocalVideos");
        YYTaskExecutor.execute(localVideoScanner, 0);
        YYTaskExecutor.execute(() -> scanLocalVideosTask(), 0);
    }

    private void scanLocalVideosTask() {
        localVideoScanner.startDispatchers();
    }

    /**
     * 停止扫描本地视频
     */
    @Override
    public void stopScanLocalVideos() {
        try {
            if (localVideoScanner != null) {
                localVideoScanner.stop(false);
                MLog.info(TAG, "stopScanLocalVideos");
            }
        } catch (Exception e) {
            MLog.error(TAG, "stopScanLocalVideos() " + e.getMessage());
        }
    }

    /**
     * With reQuery false, returns the current list, which may still be filling. With reQuery true,
     * it clears and rescans only when the scanner is idle or the list is empty; otherwise the
     * running scan is left alone. The list returned is the live shared list.
     */
    @Override
    public List<LocalMediaInfo> queryLocalVideo(boolean reQuery) {
        MLog.info(TAG, "queryLocalVideo isSearch=" + reQuery);
        if (!reQuery) {
            return localVideos;
        }
        if (!localVideoScanner.isWorking() || localVideos.isEmpty()) {
            localVideos.clear();
            scanLocalVideos();
        }
        return localVideos;
    }

    @Override
    public boolean isLoadingVideo() {
        return false;
    }

    @Override
    public void requestCameraVideoStatus(List<String> videoIds, int requestType) {

    }

    @Override
    public void saveOfficialResource(OfficialResourceInfo material) {

    }

    @Override
    public File getScreenDir() {
        return null;
    }

    @Override
    public void setDefaultImage(int pause) {

    }

    @Override
    public boolean uploadCameraVideo(VideoInfo videoInfo, CameraUploadShareListener shareListener) {
        return false;
    }

    @Override
    public void queryScriptLocalVideoInfos() {
        // no implements
    }

    @Override
    public boolean deleteTalkSongLocalVideo(String videoId) {
        // no implements
        return false;
    }
}
