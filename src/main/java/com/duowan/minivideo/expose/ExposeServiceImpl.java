/*
 * Runs a stored local video through export and then upload, recording each step as a stage and
 * status pair on the video through PhotoDataManager, and announcing every step as an ExposeEvent
 * on the EventBus. start must run first: it creates the task queue that runs ExportTask and
 * UploadTask jobs one after another, and it subscribes to UploadInfo review results. isExposable
 * only exports. requestExpose publishes at once when the video is already exported; otherwise it
 * exports first, and PreUploadCallback starts the upload when the export succeeds. Review results
 * are mapped to stage 64 by updateAndNotify, or parked in pendingUploads until the upload that
 * owns their resId succeeds. currentId holds the video now being handled and goes back to NO_ID
 * when a step ends or fails.
 */
package com.duowan.minivideo.expose;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.expose.IExposeService;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.expose.export.ExportTask;
import com.duowan.minivideo.expose.upload.UploadTask;
import com.duowan.utils.JsonUtils;
import com.duowan.minivideo.main.camera.edit.EditReporter;
import com.duowan.minivideo.main.camera.statistic.InspirationBatch;
import com.duowan.minivideo.main.camera.statistic.MaterialInfos;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.opt.PhotoDataManager;
import com.duowan.minivideo.upload.audit.bean.UploadInfo;
import com.duowan.minivideo.upload.data.OssUploadParams;
import com.duowan.minivideo.upload.manager.UploadManager;
import com.duowan.minivideo.utils.DeviceUtils2;
import com.zalsaza.api.media.MediaInfo;
import com.zalsaza.api.media.MediaUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExposeServiceImpl extends IExposeService {
    /**
     * Sentinel for currentId; any value of zero or below makes isExposeEnabled return false.
     */
    private static long NO_ID = -1;
    private long currentId = NO_ID;

    /**
     * Filled in the background by preloadUploadParams and handed to the next UploadTask, which
     * gets null if the request failed, returned fewer than two file names, or has not answered
     * yet.
     */
    private OssUploadParams uploadParams;
    /**
     * Review results whose resId matched no stored video yet, keyed by resId, so the upload's
     * onSuccess can replay them once the video carries that resId.
     */
    Map<Long, UploadInfo> pendingUploads = new ConcurrentHashMap<>();

    /**
     * Saved through saveLocalVideo after a successful export (event 20) or finished upload (event
     * 36), but only when its from is 1; it is cleared after saving.
     */
    LocalVideo deferredVideo;

    PhotoDataManager dataManager;
    /**
     * Runs the submitted export and upload tasks; created in start and quit in stop, so
     * isExposable and requestExpose depend on start having run.
     */
    BrushStatistic<ExposeTask> taskQueue;
    /**
     * Subscription that feeds server review results into updateVideoInfo; disposed in stop.
     */
    private io.reactivex.disposables.Disposable reviews;

    @Override
    public long getLastExposeTime() {
        return currentId;
    }

    @Override
    public boolean isExposeEnabled() {
        if (currentId <= 0) {
            return false;
        }
        LocalVideo localVideo = (LocalVideo) dataManager.getVideo(currentId);
        if (localVideo == null) {
            return false;
        }
        return localVideo.stage == 49 && localVideo.status < 2;
    }

    @Override
    public synchronized void start(Context context) {
        // Setup is skipped when the base status is 1, so a repeated start does not build a second
        // queue or a second review subscription.
        if (getStatus() != 1) {
            super.start(context);
            dataManager = PhotoDataManager.getInstance();
            taskQueue = new BrushStatistic<>();
            taskQueue.start();
            // The server's review of an uploaded video (the answer to its report) moves it on.
            reviews = EventBus.getDefault().register(UploadInfo.class).subscribe(this::updateVideoInfo);
        }
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if (taskQueue != null) {
            taskQueue.quit();
        }
        if (reviews != null) {
            reviews.dispose();
        }
        // Releases the media library that startPublish uses to read the exported file's size and
        // duration.
        MediaUtils.deInit();
    }

    /**
     * Timing marks, in milliseconds, that EditReporter receives as seconds: exportStartTime is set
     * in isExposable, exportEndTime on export success, uploadStartTime on event 33, uploadDoneTime
     * on event 36, publishTime in requestExpose and publishEndTime on event 40 or 41. An export
     * from 1000 to 4500 is reported as 3.5.
     */
    long exportStartTime;
    long exportEndTime;

    long uploadStartTime;
    long uploadDoneTime;

    long publishTime;
    long publishEndTime;

    @Override
    public synchronized boolean isExposable(String owner, long id, boolean shared) {
        MLog.info("ExposeServiceImpl", "export id=" + id + " owner=" + owner);
        MLog.info("ExposeServiceImpl", "export [id:%d]", id);
        ensureService();
        exportStartTime = System.currentTimeMillis();
        currentId = id;
        LocalVideo localVideo = (LocalVideo) dataManager.getVideo(id);
        if (localVideo == null) {
            MLog.error("ExposeServiceImpl", "video null");
            currentId = NO_ID;
            return false;
        }
        if (shared) {
            localVideo.ref = 3;
        } else {
            localVideo.ref = 1;
        }
        dataManager.update(localVideo);
        int from = localVideo.from;
        startExport(localVideo, new ExportCallback(localVideo));
        return true;
    }

    /**
     * Puts the video in stage 49 with status 0 and copies the recording and edit settings into the
     * expose record, so the export task works from one snapshot. highQuality is set when
     * mSpeedMode is 4 or more: 4 gives true, 3 gives false. The video is persisted before the task
     * is queued, so readers already see stage 49.
     */
    private void startExport(final LocalVideo video, ResultCallback callback) {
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
        video.expose.getTarget().highQuality = video.record.getTarget().mSpeedMode >= 4;
        video.expose.getTarget().localExport = video.ref;

        video.expose.getTarget().miniAppCoverRotateAngle = UploadTask.getRotateAngle(video.record.getTarget().mCoverPath);

        dataManager.update(video);
        // The hooks move the status to 1 on start, 2 on error and 3 on success, persisting each
        // change. requestExpose and isExposeEnabled read these values.
        ExportTask task = new ExportTask(video) {
            @Override
            public void onStart() {
                super.onStart();
                video.status = 1;
                dataManager.update(video);
            }

            @Override
            public void onError() {
                super.onError();
                video.status = 2;
                dataManager.update(video);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                video.status = 3;
                dataManager.update(video);
                // Measured from the time taken at the top of startExport, so any wait in the queue
                // is counted in exportTime.
                video.expose.getTarget().exportTime = System.currentTimeMillis() - startTime;
            }
        };
        task.setCallback(callback);
        taskQueue.submit(task);
    }

    @Override
    public synchronized Observable<ExposeEvent> requestExpose(String owner, long id, boolean shared, int publishType, String from, String entrance) {
        MLog.info("ExposeServiceImpl", "publish id = %d owner = %s, publishType = %s", id, owner, publishType);
        publishTime = System.currentTimeMillis();

        ensureService();
        currentId = id;
        LocalVideo video = (LocalVideo) dataManager.getVideo(id);
        if (video == null) {
            currentId = NO_ID;
            return null;
        }

        if (shared) {
            video.ref = 4;
        } else {
            video.ref = 2;
        }
        dataManager.update(video);

        int stage = video.stage;
        int status = video.status;
        // check stage: already exported videos are uploaded right away
        if ((stage == 49 && status == 3) || stage > 49) {
            MLog.info("ExposeServiceImpl", "publish %s, publishType = %s", video, publishType);
            publishNow(video, publishType);
        } else {
            // The upload parameters are fetched while the export runs. startPublish later passes
            // on whatever uploadParams holds at that moment.
            preloadUploadParams();
            startExport(video, new PreUploadCallback(video, publishType));
        }
        return EventBus.getDefault().register(ExposeEvent.class);
    }

    private void preloadUploadParams() {
        MLog.info("ExposeServiceImpl", "preLoadUploadParams");
        // The request runs on the io scheduler and the result is stored on the main thread. A
        // result with fewer than two entries in fileNameList is treated like a failure.
        UploadManager.getInstance().requestOssInfo().subscribeOn(Schedulers.io())
                .map(bean -> OssUploadParams.obtain(bean))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(params -> {
                    if (params != null && params.fileNameList.size() >= 2) {
                        uploadParams = params;
                    } else {
                        uploadParams = null;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    MLog.error("ExposeServiceImpl", "pretokens onFail  msg:" + throwable.getMessage());
                    uploadParams = null;
                });
    }

    /**
     * Starts the upload and turns each of its events into an ExposeEvent, with resId read from the
     * bundle (0 when absent). 33 means the upload started; 35 means it failed, and code 220 also
     * posts event 41; 36 means the upload finished; 40 and 41 report success and failure to
     * EditReporter.
     */
    private void publishNow(final LocalVideo video, final int publishType) {
        MLog.info("ExposeServiceImpl", "publishNow %s, publishType %s", video, publishType);
        if (video == null) {
            currentId = NO_ID;
            return;
        }
        startPublish(video, new AutoEventBinder() {
            @Override
            public void onEvent(int event, Bundle bundle) {
                super.onEvent(event, bundle);
                ExposeEvent exposeEvent = new ExposeEvent();
                exposeEvent.id = video.id;
                exposeEvent.ref = video.ref;
                exposeEvent.resId = bundle.getLong("resId", 0L);
                exposeEvent.stage = video.stage;
                exposeEvent.event = event;
                EventBus.getDefault().post(exposeEvent);
                if (event == 33) {
                    onProgress(0);
                    uploadStartTime = System.currentTimeMillis();
                } else if (event == 35) {
                    int code = bundle.getInt("code");
                    if (code == 220) {
                        notifyExposeFailed(video);
                    }
                    currentId = NO_ID;
                } else if (event == 36) {
                    currentId = NO_ID;
                    uploadDoneTime = System.currentTimeMillis();
                    if (deferredVideo != null && deferredVideo.from == 1) {
                        // A new file name is generated before the deferred video is saved.
                        deferredVideo.record.getTarget().videoName = DeviceUtils2.generateVideoFileName();  // sync local video name
                        dataManager.saveLocalVideo(deferredVideo);
                        deferredVideo = null;
                    }

                } else if (event == 40) {
                    String videoDesc = video.edit.getTarget().desc;
                    // "fun #cats" counts as having a topic; an empty or null description counts as
                    // neither described nor topical. Durations are divided by 1000f, so 15000 is
                    // reported as 15.0.
                    boolean hasTopic = !TextUtils.isEmpty(videoDesc) && videoDesc.contains("#");
                    publishEndTime = System.currentTimeMillis();
                    EditReporter.report(true, video.record.getTarget().videoName, video.resId + "",
                            video.record.getTarget().mCaptureDuration / 1000f,
                            !TextUtils.isEmpty(videoDesc),
                            hasTopic,
                            (publishEndTime - publishTime) / 1000f,
                            (exportEndTime - exportStartTime) / 1000f,
                            (uploadDoneTime - uploadStartTime) / 1000f);

                } else if (event == 41) {
                    // Same report as event 40, with false as the first argument.
                    String videoDesc = video.edit.getTarget().desc;
                    boolean hasTopic = !TextUtils.isEmpty(videoDesc) && videoDesc.contains("#");
                    publishEndTime = System.currentTimeMillis();
                    EditReporter.report(false, video.record.getTarget().videoName, video.resId + "",
                            video.record.getTarget().mCaptureDuration / 1000f,
                            !TextUtils.isEmpty(videoDesc),
                            hasTopic,
                            (publishEndTime - publishTime) / 1000f,
                            (exportEndTime - exportStartTime) / 1000f,
                            (uploadDoneTime - uploadStartTime) / 1000f);
                }
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                ExposeEvent exposeEvent = new ExposeEvent();
                exposeEvent.id = video.id;
                exposeEvent.ref = video.ref;
                exposeEvent.stage = video.stage;
                exposeEvent.event = 34;
                exposeEvent.progress = progress;
                EventBus.getDefault().post(exposeEvent);
            }
        }, publishType);

    }

    /**
     * Posts event 41 carrying only id and stage; ref and resId keep their defaults.
     */
    private void notifyExposeFailed(LocalVideo video) {
        ExposeEvent exposeEvent = new ExposeEvent();
        exposeEvent.id = video.id;
        exposeEvent.stage = video.stage;
        exposeEvent.event = 41;
        EventBus.getDefault().post(exposeEvent);
    }

    /**
     * Moves the video to stage 50 with status 0 and fills in upload metadata from the exported
     * file expose.dst. For a 1280 by 720 clip of 15.7 seconds, upDpi becomes "1280*720" and
     * upDuration 15. When no media info is returned, these fields keep their earlier values.
     */
    private void startPublish(final LocalVideo video, ResultCallback callback, int publishType) {
        video.stage = 50;
        video.status = 0;
        ExposePrivate expose = video.expose.getTarget();
        MediaInfo info = MediaUtils.getMediaInfo(expose.dst, false);
        if (info != null) {
            expose.upDpi = String.format(Locale.getDefault(), "%d*%d", info.width, info.height);
            expose.upDuration = (int) Math.floor(info.duration);
            expose.upSize = (int) info.size;
            expose.duration = info.duration;
        }
        expose.inspirations = combineInspirations(video.record.getTarget().inspirations, video.edit.getTarget().inspirations);
        expose.gameDetail = video.record.getTarget().gameDetail;

        expose.materialId = video.record.getTarget().materialId;
        expose.materialType = video.record.getTarget().materialType;

        expose.materialInfo = buildMaterialInfos(video.record.getTarget().inspirations, video.edit.getTarget().inspirations);

        dataManager.update(video);
        // The hooks mirror the export ones but run in stage 50. onSuccess replays a review that
        // arrived before this video's resId was known.
        UploadTask task = new UploadTask(video, uploadParams, publishType) {
            @Override
            public void onStart() {
                super.onStart();
                video.status = 1;
                dataManager.update(video);
            }

            @Override
            public void onError() {
                super.onError();
                video.status = 2;
                dataManager.update(video);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                video.stage = 50;
                video.status = 3;
                dataManager.update(video);

                if (pendingUploads.containsKey(video.resId)) {
                    updateVideoInfo(pendingUploads.remove(video.resId));
                }
            }
        };
        // Cleared once handed to the task, so each fetched set goes to one upload only. A later
        // publish without a new preload passes null.
        uploadParams = null;
        task.setCallback(callback);
        taskQueue.submit(task);
    }

    /**
     * Parses the recording and edit material lists into two separate batches inside one
     * MaterialInfos. Returns "" when that holds nothing, and JSON otherwise.
     */
    private String buildMaterialInfos(String exportPathMaterialInfos, String editPathMaterialInfos){
        InspirationBatch exportPathBatch = new InspirationBatch();
        exportPathBatch.addList(InspirationBatch.parse(exportPathMaterialInfos));

        InspirationBatch editPathBatch = new InspirationBatch();
        editPathBatch.addList(InspirationBatch.parse(editPathMaterialInfos));

        MaterialInfos infos = new MaterialInfos();
        infos.add(exportPathBatch);
        infos.add(editPathBatch);

        if (infos.isEmpty()) {
            return "";
        }

        return JsonUtils.toJson(infos);
    }

    /**
     * Merges both inspiration lists into one batch and sorts it by start pts before writing the
     * list as JSON. Empty input strings are skipped, and "" is returned when both add nothing.
     */
    private String combineInspirations(String recordInspirations, String editInspirations) {
        InspirationBatch batch = new InspirationBatch();
        MLog.debug("ExposeServiceImpl", "combineInspirations():" + recordInspirations);
        if (!FP.empty(recordInspirations)) {
            batch.addList(InspirationBatch.parse(recordInspirations));
        }

        MLog.debug("ExposeServiceImpl", "combineInspirations():" + editInspirations);
        if (!FP.empty(editInspirations)) {
            batch.addList(InspirationBatch.parse(editInspirations));
        }

        if (batch.isEmpty()) {
            return "";
        }

        batch.sortByStartPts();
        return JsonUtils.toJson(batch.inspirations);
    }

    /**
     * Null results are ignored. A resId with no stored video is parked in pendingUploads rather
     * than dropped.
     */
    private void updateVideoInfo(UploadInfo info) {
        if (info == null) {
            return;
        }
        long id = info.resId;
        int status = info.status;
        LocalVideo video = dataManager.getVideoByResId(id);
        if (null == video) {
            MLog.error("ExposeServiceImpl", "updateVideoInfo null == video");
            pendingUploads.put(id, info);
            return;
        }

        updateAndNotify(id, status, video);
    }

    /**
     * Maps a server review status to stage 64 and a local status. 0, 2 and 5 give status 1 and
     * event 38; 1, 3, 7 and 8 give status 2 and event 39; 4 and 6 give status 3 and event 40. An
     * unknown status, such as 9, changes nothing but is still posted with the default event value.
     */
    private void updateAndNotify(long resId, int status, LocalVideo video) {
        MLog.info("ExposeServiceImpl", "updateAndNotify status=" + status + "video.id=" + video.id + "video.resId=" + video.resId);
        ExposeEvent exposeEvent = new ExposeEvent();
        exposeEvent.id = video.id;
        exposeEvent.ref = video.ref;
        exposeEvent.resId = video.resId;

        // map the server-side review status to the local stage, status and event
        switch (status) {
            case 0:
            case 2:
            case 5:
                video.stage = 64;
                video.status = 1;
                exposeEvent.event = 38;
                dataManager.update(video);
                break;
            case 1:
            case 3:
            case 7:
            case 8:
                video.stage = 64;
                video.status = 2;
                exposeEvent.event = 39;
                dataManager.update(video);
                break;
            case 4:
            case 6:
                video.stage = 64;
                video.status = 3;
                exposeEvent.event = 40;
                dataManager.update(video);
                break;
            default:
                MLog.info("ExposeServiceImpl", "unknow status:" + status);
        }
        // Read after the switch, so a mapped status is announced with stage 64 and an unknown one
        // with the video's unchanged stage.
        exposeEvent.stage = video.stage;
        EventBus.getDefault().post(exposeEvent);
    }

    /**
     * Callback for export-only runs. It forwards each event with the video's current stage. On 20
     * (success) it marks stage 49 with status 3, saves any deferred video and records
     * exportEndTime; on 19 (failure) it only clears currentId.
     */
    private class ExportCallback implements ResultCallback {
        private final LocalVideo video;

        ExportCallback(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onEvent(int event, Bundle bundle) {
            ExposeEvent exposeEvent = new ExposeEvent();
            exposeEvent.id = video.id;
            exposeEvent.ref = video.ref;
            exposeEvent.stage = video.stage;
            exposeEvent.event = event;
            EventBus.getDefault().post(exposeEvent);
            if (event == 20) {
                video.stage = 49;
                video.status = 3;
                dataManager.update(video);
                if (null != deferredVideo && deferredVideo.from == 1) {
                    dataManager.saveLocalVideo(deferredVideo);
                    deferredVideo = null;
                }
                currentId = NO_ID;
                exportEndTime = System.currentTimeMillis();
            } else if (event == 19) {
                currentId = NO_ID;
            }
        }

        /**
         * Export progress is posted as event 18 with the value unchanged.
         */
        @Override
        public void onProgress(int progress) {
            MLog.info("ExposeServiceImpl", "progress " + progress);
            ExposeEvent exposeEvent = new ExposeEvent();
            exposeEvent.id = video.id;
            exposeEvent.ref = video.ref;
            exposeEvent.stage = video.stage;
            exposeEvent.event = 18;
            exposeEvent.progress = progress;
            EventBus.getDefault().post(exposeEvent);
        }
    }

    /**
     * Callback for exports that precede a publish. On event 20 it starts the upload with the same
     * publishType; on 19 it clears currentId and stops the chain.
     */
    private class PreUploadCallback implements ResultCallback {
        private final LocalVideo video;

        /**
         * The default 1 is always replaced by the constructor argument.
         */
        private int publishType = 1;

        PreUploadCallback(LocalVideo video, int publishType) {
            this.video = video;
            this.publishType = publishType;
        }

        @Override
        public void onEvent(int event, Bundle bundle) {
            ExposeEvent exposeEvent = new ExposeEvent();
            exposeEvent.id = video.id;
            exposeEvent.ref = video.ref;
            exposeEvent.event = event;
            exposeEvent.stage = video.stage;
            EventBus.getDefault().post(exposeEvent);
            MLog.info("ExposeServiceImpl", "event %s, status = %s", exposeEvent, event);
            if (event == 20) {
                publishNow(video, publishType);
            } else if (event == 19) {
                currentId = NO_ID;
            }
        }

        @Override
        public void onProgress(int progress) {
            ExposeEvent exposeEvent = new ExposeEvent();
            exposeEvent.id = video.id;
            exposeEvent.ref = video.ref;
            exposeEvent.stage = video.stage;
            exposeEvent.event = 18;
            // Halved by the shift, so export progress 80 is shown as 40 and a finished export
            // reaches 50, which leaves room for the upload on the same scale.
            exposeEvent.progress = progress >> 1;
            EventBus.getDefault().post(exposeEvent);
        }
    }
}
