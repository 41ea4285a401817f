/*
 * Serves the local video screen. On request, getLocalVideos starts a background read of the media
 * store, which keeps the existing files it finds in a synchronized list and posts
 * LocalVideoQueryEvent when done. queryLocalVideos groups a copy of that list by folder. The
 * loading flag lets only one read run at a time and answers isLoadingVideo. Media infos are cached
 * per path after the first successful probe, and the camera and microphone checks ask the app
 * context for the permission.
 */
package com.duowan.minivideo.main.home.core;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.camera.OfficialResourceInfo;
import com.duowan.minivideo.camera.UploadObserver;
import com.duowan.minivideo.camera.ZalsaZaMediaInfo;
import com.duowan.minivideo.data.bean.DefaultUploadInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.expose.AutoEventBinder;
import com.duowan.minivideo.main.camera.localvideo.SnapshotFrame;
import com.duowan.minivideo.main.camera.localvideo.clip.ClipSettings;
import com.duowan.minivideo.main.camera.localvideo.event.LocalVideoQueryEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yymobile.core.ent.EntError;
import com.zalsaza.api.process.f;
import com.zalsaza.api.process.g;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;

/**
 * The camera core of the local video screen: the phone's videos (read from the media store in
 * the background, told with LocalVideoQueryEvent) and what the media probe reads of a file. The
 * upload, status and protocol calls of the interface have no caller here and do nothing.
 */
@DartsRegister(dependent = ICameraCore.class)
public class CameraCoreImpl implements ICameraCore {
    private static final String TAG = "CameraCoreImpl";
    /**
     * Written only by the reader thread and clearLocalVideoCache, and copied under its own lock by
     * getLocalVideos, so callers get a snapshot that later reads don't change.
     */
    private final List<LocalMediaInfo> localVideos = Collections.synchronizedList(new ArrayList<>());
    /**
     * A plain map guarded by the synchronized getZalsaZaMediaInfo; no entry is ever removed.
     */
    private final Map<String, ZalsaZaMediaInfo> mediaInfos = new HashMap<>();
    /**
     * True while a reader thread runs; compareAndSet sets it and the end of readLocalVideos clears
     * it.
     */
    private final AtomicBoolean loading = new AtomicBoolean();
    private int defaultImage;

    /** The videos read so far; a new read starts when asked (refresh) and none is running. */
    public List<LocalMediaInfo> getLocalVideos(boolean refresh) {
        // compareAndSet lets only one caller win when several ask at once. The others, and calls
        // with refresh false, get the current list, which stays the old or an empty one until
        // LocalVideoQueryEvent is posted.
        if (refresh && loading.compareAndSet(false, true)) {
            new Thread(this::readLocalVideos, "local-videos").start();
        }
        synchronized (localVideos) {
            // Copying under the list's lock keeps the copy from seeing a half-done clear and
            // addAll by the reader thread.
            return new ArrayList<>(localVideos);
        }
    }

    public void clearLocalVideoCache() {
        localVideos.clear();
    }

    private void readLocalVideos() {
        List<LocalMediaInfo> found = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
        // Sorted by modification date, newest first; only the path and duration columns are asked
        // for, at indexes 0 and 1 of the projection.
        try (Cursor cursor = BasicConfig.getInstance().getAppContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC")) {
            // A null cursor reads nothing, and the list then ends up empty.
            while (cursor != null && cursor.moveToNext()) {
                LocalMediaInfo info = new LocalMediaInfo();
                info.path = cursor.getString(0);
                info.time = cursor.getLong(1);
                // Rows whose file no longer exists are dropped.
                if (info.path != null && new File(info.path).exists()) {
                    found.add(info);
                }
            }
        } catch (RuntimeException e) {
            // Only runtime exceptions are caught. The list is still replaced and the flag cleared,
            // so a failed read leaves the rows found before the failure, possibly none.
            MLog.error(TAG, "readLocalVideos", e);
        }
        // Clears and adds under one lock so that copies see either the old list or the new one.
        synchronized (localVideos) {
            localVideos.clear();
            localVideos.addAll(found);
        }
        // Cleared before the event is posted from this reader thread, so a handler of the event
        // can start a new read.
        loading.set(false);
        MLog.info(TAG, "local videos %d", found.size());
        EventBus.getDefault().post(new LocalVideoQueryEvent(true));
    }

    @Override
    public boolean isLoadingVideo() {
        return loading.get();
    }

    /** The videos by folder. */
    @Override
    public Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean forceRefresh) {
        // A LinkedHashMap keeps each folder in the order of its first, newest video.
        Map<String, List<LocalMediaInfo>> byFolder = new LinkedHashMap<>();
        for (LocalMediaInfo info : getLocalVideos(forceRefresh)) {
            // The folder key is the parent directory's path; a path with no parent gives a null
            // key.
            String folder = new File(info.path).getParent();
            List<LocalMediaInfo> list = byFolder.get(folder);
            if (list == null) {
                list = new ArrayList<>();
                byFolder.put(folder, list);
            }
            list.add(info);
        }
        return byFolder;
    }

    /** The probe's size, length and codecs of the file, or null when it can't be read. */
    @Override
    public synchronized ZalsaZaMediaInfo getZalsaZaMediaInfo(String videoPath) {
        ZalsaZaMediaInfo info = mediaInfos.get(videoPath);
        // A failed probe is not cached, so the next call probes again; a cached entry is returned
        // even if its file was deleted since.
        if (info == null && videoPath != null && new File(videoPath).exists()) {
            f probe = g.a(videoPath, true);
            if (probe != null) {
                info = new ZalsaZaMediaInfo();
                info.path = videoPath;
                info.width = probe.j;
                info.height = probe.k;
                info.duration = probe.e;
                info.videoCodecName = probe.i;
                info.audioCodecName = probe.p;
                mediaInfos.put(videoPath, info);
            }
        }
        return info;
    }

    @Override
    public void setDefaultImage(int drawable) {
        defaultImage = drawable;
    }

    @Override
    public boolean uploadCameraVideo(VideoInfo videoInfo, UploadObserver observer) {
        return false;
    }

    @Override
    public void requestCameraVideoStatus(List<String> videoIds, int status) {
    }

    @Override
    public void cancelProcess(String... videoIds) {
    }

    @Override
    public void saveOfficialResource(OfficialResourceInfo officialResourceInfo) {
    }

    @Override
    public void transcodeVideo(String srcPath, String videoPath, int scaleWidth, int scaleHeight, int recordFps, int inBitrate, double startFrame, double seconds, float mainAudioVol) {
    }

    @Override
    public void cutMusicByTime(String mp3Path, String mp3DestPath, double beginS, double endS) {
    }

    @Override
    public void saveLocalVideoInfo(VideoInfo info) {
    }

    @Override
    public void saveLocalVideoWork(VideoInfo info) {
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoInfos(boolean needRefresh) {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoWorks() {
        return Collections.emptyMap();
    }

    @Override
    public void saveLocalVideoWorks() {
    }

    @Override
    public VideoInfo getLocalVideoInfoByVideoId(String videoId) {
        return null;
    }

    @Override
    public VideoInfo getLocalVideoWorkByVideoId(String videoId) {
        return null;
    }

    @Override
    public List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoURLMap) {
        // Returns the given list as it is, in its original order.
        return videoURLMap;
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
    public boolean deleteTalkSongLocalVideo(String videoId) {
        return false;
    }

    @Override
    public String createVideoScreenShot(String videoPath, int frameIndex) {
        return null;
    }

    @Override
    public String createVideoScreenShotSDK(String videoPath, int frameIndex) {
        return null;
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType eventErrorType, int event, String errorCode) {
    }

    @Override
    public void addProtocolEntTimeoutAlertEvent(int event, int timeout, EntError error, String ip) {
    }

    @Override
    public void doPTinyVideoDeleteReq(long resid) {
    }

    @Override
    public void captureMultiSnapshotOfImageVideo(VideoInfo videoInfo, int frameMsec, int expectedWidth, int expectedHeight) {
    }

    @Override
    public void cancelSnapshot(ClipSettings clipSettings) {
    }

    @Override
    public void genearteScreenShotAndVideoInfo(VideoInfo info, int frame, AutoEventBinder autoEvent) {
    }

    @Override
    public void reqCheckTextLegality(SparseArray<String> texts) {
    }

    @Override
    public boolean checkCameraAuth() {
        return granted(Manifest.permission.CAMERA);
    }

    @Override
    public boolean checkRecordAuth() {
        return granted(Manifest.permission.RECORD_AUDIO);
    }

    private static boolean granted(String permission) {
        // True only when the permission is granted to the calling process or to the app itself.
        return BasicConfig.getInstance().getAppContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public File getScreenDir() {
        // A "screen" folder under the app's root directory; the File is made, but the directory is
        // not created here.
        return new File(BasicConfig.getInstance().getRootDir(), "screen");
    }

    @Override
    public Observable<SnapshotFrame> getSnapshot(ClipSettings clipSettings, String videoPath, String saveDir, int width, int height, int maxFrameCount, int startFrame, int totalFrameCount) {
        // Completes at once without emitting, so subscribers get no frames.
        return Observable.empty();
    }

    @Override
    public boolean commonUpload(DefaultUploadInfo params) {
        return false;
    }
}
