/*
 * Runs one upload in two stages. First, run() posts the start event and gets a storage grant: the
 * one passed in, or one fetched from UploadManager while this thread waits. It puts the cover and
 * then the video path into the grant and hands it to UploadService with the task's bridge. The
 * first event 36 that reaches onEvent carries no "resId"; it is held back and turned into
 * report(), which sends the video's details to the server on the io scheduler. onReported runs on
 * the handler: it stores the resId on the video, replays event 36 with the resId, and posts the
 * server's review status on the EventBus.
 */
package com.duowan.minivideo.expose.upload;

import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.duowan.minivideo.expose.ExposeTask;
import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.upload.UploadService;
import com.duowan.minivideo.upload.audit.bean.UploadInfo;
import com.duowan.minivideo.upload.data.OssUploadParams;
import com.duowan.minivideo.upload.data.VideoInfoUploadRespBean;
import com.duowan.minivideo.upload.manager.UploadManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Uploads an exported video and its cover through the upload service (with the server's storage
 * grant, asked for when none was preloaded), then reports the video to the server, which answers
 * its resId. Events: 33 started, 34 uploading, 36 uploaded and reported ("resId"), 35 failed
 * ("code").
 */
public class UploadTask extends ExposeTask {
    private static final String TAG = "UploadTask";
    /**
     * The grant given up front; it may be null, and then run() asks the server for one.
     */
    private final OssUploadParams params;
    /**
     * Sent unchanged as "publishType" in the video report.
     */
    private final int publishType;

    public UploadTask(LocalVideo video, OssUploadParams params, int publishType) {
        super(video);
        this.params = params;
        this.publishType = publishType;
    }

    /** The degrees the cover picture is turned by (its EXIF orientation); 0 when it has none. */
    public static int getRotateAngle(String coverPath) {
        if (TextUtils.isEmpty(coverPath)) {
            return 0;
        }
        try {
            // Only the three pure rotations map to degrees; any mirrored or unknown orientation
            // falls to the default of 0.
            switch (new ExifInterface(coverPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as unrotated, so the caller never sees the exception.
            return 0;
        }
    }

    @Override
    public void run() {
        // The start event goes out before the grant fetch, which can block this thread.
        post(33, new Bundle());
        OssUploadParams grant = params;
        if (grant == null) {
            try {
                // blockingFirst waits for the first grant on this thread; an error surfaces as a
                // RuntimeException and leaves grant null.
                grant = OssUploadParams.obtain(UploadManager.getInstance().requestOssInfo().blockingFirst());
            } catch (RuntimeException e) {
                MLog.error(TAG, "no upload grant: %s", e.getMessage());
            }
        }
        // A grant that is still null here means the fetch failed, and the task fails with code -1.
        if (grant == null) {
            fail(-1);
            return;
        }
        ExposePrivate expose = video.expose.getTarget();
        // A fresh list, cover first and video second, replaces any list the grant held; with a
        // preloaded grant this changes the params field itself.
        grant.filePathList = new ArrayList<>(2);
        grant.filePathList.add(expose.cover);
        grant.filePathList.add(expose.dst);
        UploadService.start(BasicConfig.getInstance().getAppContext(), bridge, grant);
    }

    private void fail(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        post(35, bundle);
    }

    @Override
    public void onEvent(int event, Bundle bundle) {
        // The service's own 36 has no "resId". It is held back until the server report adds one,
        // so onSuccess and the base class see 36 only with the resId.
        if (event == 36 && !bundle.containsKey("resId")) {
            report(bundle);
            return;
        }
        if (event == 33) {
            onStart();
        } else if (event == 35) {
            onError();
        } else if (event == 36) {
            onSuccess(bundle);
        }
        // Every event that is not held back goes on to the base class after the local hook.
        super.onEvent(event, bundle);
    }

    /** Both files are up: the server is told of the video, and its resId ends the upload. */
    private void report(Bundle uploaded) {
        ExposePrivate expose = video.expose.getTarget();
        // LinkedHashMap keeps the fields in the order they are put.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("videoUrl", uploaded.getString("key_video_url"));
        info.put("coverUrl", uploaded.getString("key_cover_url"));
        // A video with no edit record reports an empty description.
        info.put("desc", video.edit.getTarget() == null ? "" : video.edit.getTarget().desc);
        info.put("duration", expose.upDuration);
        info.put("dpi", expose.upDpi);
        info.put("size", expose.upSize);
        info.put("publishType", publishType);
        // The report runs on the io scheduler. Its answer is moved to the handler before the video
        // is touched, while an error posts 35 with -2 straight from the error callback.
        UploadManager.getInstance().uploadVideoInfo(info)
                .subscribeOn(Schedulers.io())
                .subscribe(resp -> handler.post(() -> onReported(resp, uploaded)),
                        e -> {
                            MLog.error(TAG, "video report failed: %s", e.getMessage());
                            fail(-2);
                        });
    }

    private void onReported(VideoInfoUploadRespBean resp, Bundle uploaded) {
        // Any missing layer or a nonzero server code is a failure, reported with the server's code
        // when data exists and -2 otherwise. For example, data.code 5 fails with 5, and data.code
        // 0 with no result fails with 0.
        if (resp == null || resp.data == null || resp.data.code != 0 || resp.data.result == null) {
            fail(resp != null && resp.data != null ? resp.data.code : -2);
            return;
        }
        video.resId = resp.data.result.resid;
        // A copy of the upload bundle keeps the URLs and adds the resId, so the replayed 36 passes
        // the check in onEvent.
        Bundle bundle = new Bundle(uploaded);
        bundle.putLong("resId", video.resId);
        onEvent(36, bundle);
        // The answer's uploadedStatus is the server's review of the video, which the expose service takes.
        UploadInfo review = new UploadInfo();
        review.resId = video.resId;
        review.status = resp.data.result.uploadedStatus;
        EventBus.getDefault().post(review);
    }
}
