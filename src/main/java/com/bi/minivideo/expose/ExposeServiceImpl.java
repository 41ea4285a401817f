/*
 * Exports a stored draft video. export marks the draft as a local or a published export, and
 * startExport copies its record and edit settings into the expose part and queues an ExportTask on
 * a background ExposeHandlerThread. The task's hooks move the draft's status from 0 to 1, and then
 * to 2 on failure or 3 on success. ExportCallback turns reported progress and status into
 * ExposeEvent posts. exportingId holds the draft in progress and, together with stage 49 and the
 * status, decides isExporting. start creates the store and the thread, and export calls
 * ensureStarted before using them.
 */
package com.bi.minivideo.expose;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.baseapi.service.expose.ExposeEvent;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.minivideo.expose.export.ExportTask;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.utils.HiicatReporter;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.util.HashMap;

import tv.athena.core.sly.EventBus2;

/**
 * 导出服务
 */

public class ExposeServiceImpl extends IExposeService {

    private static long NO_ID = -1;

    /**
     * Set by export and reset to NO_ID when the draft is missing or the callback reports status 20
     * or 19.
     */
    private long exportingId = NO_ID;

    LocalVideoAccessor store;
    ExposeHandlerThread<ExposeTask> exportThread;


    long startTime;
    long lastFinishTime;


    /**
     * When an export completes, this is persisted and cleared only if its from value is 1.
     */
    LocalVideo pendingVideo;

    /**
     * 是否有视频正在导出且尚未完成
     */
    @Override
    public boolean isExporting() {
        // True only while exportingId names a stored draft at stage 49 with status below 2. That
        // covers the queued (0) and started (1) states set by startExport and its task; failure
        // (2) and success (3) end it.
        if (exportingId <= 0) {
            return false;
        }
        LocalVideo video = store.getById(exportingId);
        if (video == null) {
            return false;
        }

        // 49: export stage
        boolean result = video.stage == 49 &&
                video.status < 2;
        return result;
    }

    /** A video is published through its export, so publishing lasts while a draft exports. */
    @Override
    public boolean isPublishing() {
        return isExporting();
    }

    @Override
    public synchronized void start(Context context) {
        // When getState() is 1, the call returns without creating another store reference or
        // export thread.
        if (getState() == 1) {
            return;
        }

        super.start(context);
        store = LocalVideoAccessor.getInstance();

        exportThread = new ExposeHandlerThread<>();
        exportThread.start();
    }

    @Override
    public synchronized void stop() {
        // Export tasks already queued are still due, so they run before the loop ends.
        super.stop();
        if (exportThread != null) {
            exportThread.stopSafely2();
        }
        com.zalsaza.api.process.MediaProbe.release();
    }


    /**
     * 开始导出指定视频；找不到视频时返回 false
     */
    @Override
    public synchronized boolean export(String owner, long id, boolean localExport) {

        MLog.info("ExposeServiceImpl", "export id=" + id + " owner=" + owner);

        MLog.info("ExposeServiceImpl", "export [id:%d]", id);

        // Must run before the lookup below, which uses store.
        this.ensureStarted();

        startTime = System.currentTimeMillis();
        // Set before the lookup, so if the draft turns out to be missing it briefly names that id
        // before being reset.
        exportingId = id;

        LocalVideo video = store.getById(id);
        if (video == null) {
            MLog.error("ExposeServiceImpl", "video null");
            exportingId = NO_ID;
            return false;
        }

        // ref 3 marks a local export and 1 any other export. startExport copies the value into the
        // expose part as localExport, and every event reports it as reserved.
        if (localExport) {
            video.ref = 3;
        } else {
            video.ref = 1;
        }
        store.persistLocalVideo(video);

        int from = video.from;

        startExport(video, new ExportCallback(video));

        return true;
    }

    /**
     * Forwards one draft's task reports to the event bus. Every status is posted as an ExposeEvent
     * before any state changes, and only codes 20 and 19 then change service state.
     */
    private class ExportCallback implements ICallback {

        private final LocalVideo video;

        ExportCallback(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onStatus(int status, Bundle extras) {

            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.reserved = video.ref;
            event.stage = video.stage;
            event.eventType = status;
            EventBus2.post(event);

            // 20: export complete, 19: export failed
            if (status == 20) {
                // Completion writes status 3 here as well as in the task's onSuccess, then frees
                // exportingId so isExporting turns false.
                video.stage = 49;
                video.status = 3;

                store.persistLocalVideo(video);

                if (pendingVideo != null && pendingVideo.from == 1) {
                    store.persistLocalVideo(pendingVideo);
                    pendingVideo = null;
                }

                exportingId = NO_ID;
                lastFinishTime = System.currentTimeMillis();

            } else if (status == 19) {
                exportingId = NO_ID;
            }

        }

        @Override
        public void onProgress(int progress) {
            MLog.info("ExposeServiceImpl", "progress " + progress);

            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.reserved = video.ref;
            event.stage = video.stage;
            event.eventType = 18;
            event.progress = progress;
            EventBus2.post(event);
        }
    }


    /**
     * Copies the cover and source from the record part, and the filter, music, sound and rate
     * settings from the edit part, into the expose part. It persists the draft at stage 49 with
     * status 0, then queues the task. The record, edit and expose parts are all read through
     * getTarget without null checks.
     */
    private void startExport(LocalVideo video, ICallback callback) {
        // This local shadows the field; both the task's export time and the performance report
        // measure from here.
        final long startTime = System.currentTimeMillis();

        video.stage = 49;
        video.status = 0;

        video.expose.getTarget().cover = video.record.getTarget().mCoverPath;
        video.expose.getTarget().src = video.record.getTarget().src;

        video.expose.getTarget().filter = video.edit.getTarget().filter;
        video.expose.getTarget().filterName = video.edit.getTarget().effectName;

        video.expose.getTarget().magicSound = video.edit.getTarget().magicSound;

        video.expose.getTarget().music = video.edit.getTarget().musicPath;
        video.expose.getTarget().musicId = video.edit.getTarget().musicId;
        video.expose.getTarget().musicBeatConfig = video.edit.getTarget().beatConfigPath;
        video.expose.getTarget().videoRate = video.edit.getTarget().mVideoRate;
        video.expose.getTarget().musicRate = video.edit.getTarget().mMusicRate;
        video.expose.getTarget().musicStartTime = video.edit.getTarget().mMusicStartTime;
        video.expose.getTarget().musicSource = video.edit.getTarget().mMusicSource;
        video.expose.getTarget().backMusicPath = video.edit.getTarget().mBackMusicPath;
        video.expose.getTarget().mLocalMusic = video.edit.getTarget().mLocalMusic;
        video.expose.getTarget().magicAudioPath = video.edit.getTarget().mMagicAudioPath;
        video.expose.getTarget().magicAudioStartTime = video.edit.getTarget().mMagicAudioStartTime;

        // highQuality is true when the record's speed mode is 4 or more; for example, mode 3 gives
        // false.
        video.expose.getTarget().highQuality = video.record.getTarget().mSpeedMode >= 4;
        video.expose.getTarget().waterMarkNick = "";
        video.expose.getTarget().localExport = video.ref;
        // The rotation comes from the cover image's EXIF data through getExifRotation.
        video.expose.getTarget().miniAppCoverRotateAngle = getExifRotation(video.record.getTarget().mCoverPath);
        store.persistLocalVideo(video);

        // Each hook calls super first and then records the status: 1 on start, 2 on failure, 3 on
        // success.
        ExportTask client = new ExportTask(video) {

            @Override
            public void onStart() {
                super.onStart();
                video.status = 1;
                store.persistLocalVideo(video);
            }

            @Override
            public void onFail() {
                super.onFail();
                video.status = 2;
                store.persistLocalVideo(video);
            }

            @Override
            public void onSuccess(Bundle result) {
                super.onSuccess(result);
                video.status = 3;
                store.persistLocalVideo(video);
                video.expose.getTarget().exportTime = System.currentTimeMillis() - startTime;
                HashMap<String, String> map = new HashMap<>();

                HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_RECORD_VIDEO_SUCCESS, map);
                // The duration is reported in seconds, so 2500 ms elapsed gives 2.5.
                HiicatReporter.INSTANCE.reportPerformance(HiicatReporter.Hiicat_PerformanceType.EXPORT_RECORD_VIDEO, (System.currentTimeMillis() - startTime) / 1000.00);

            }
        };

        client.setCallback(callback);
        exportThread.enqueue2(client);
    }


    /**
     * Converts the EXIF orientation tag of the image at path into degrees. Both degree strings and
     * the EXIF codes 6, 3 and 8 are accepted, so "6" gives 90 and "3" gives 180. An IOException is
     * printed and handled as "0", and an empty or missing tag also becomes "0".
     */
    public static int getExifRotation(final String path) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String rotation = exifInterface != null ? exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION) : "0";

        if (TextUtils.isEmpty(rotation)) {
            rotation = "0";
        }
        int orientation = 0;
        // Any value not listed below maps to 0, as does an unreadable file.
        switch (rotation) {
            case "0":
                orientation = 0;
                break;
            case "90":
            case "6":
                orientation = 90;
                break;
            case "180":
            case "3":
                orientation = 180;
                break;
            case "270":
            case "8":
                orientation = 270;
                break;
            default:
        }
        return orientation;
    }
}
