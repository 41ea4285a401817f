/*
 * Holds camera state for the whole process: a lazily built MediaFilter and the id of the current
 * draft, in a single instance created on the first getInstance call. concatVideo joins a list of
 * clips, with an optional music track. It reports progress, errors and completion by posting
 * VideoRecordEventResult messages on EventBus2, and each message is tagged with the caller's
 * keepSource flag. onDBChange is delivered through the subscription made in the constructor and
 * keeps draftId in step when a draft is replaced. clearData resets both fields.
 */
package com.bi.minivideo.main.camera.model;

import android.content.Context;

import com.bi.basesdk.LazyValue;
import com.bi.basesdk.util.StringUtils2;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.opt.LocalVideoDraftChange;
import com.bi.utils.HiicatReporter;
import com.zalsaza.api.process.IMediaListener;
import com.zalsaza.api.process.l;
import com.zalsaza.mediaprocess.MediaFilter;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.EventBus2;
import tv.athena.klog.api.KLog;

public class CameraModel implements ICamera {


    private MediaFilter filter;

    /**
     * -1 means no draft is tracked, and clearData sets it back to this value.
     */
    private long draftId = -1;

    /**
     * The instance is built on the first getValue call; the private constructor keeps other code
     * from creating more.
     */
    private static LazyValue<CameraModel> instanceHolder = new LazyValue<CameraModel>() {
        @Override
        protected CameraModel createValue() {
            return createInstance();
        }

        protected CameraModel createInstance() {
            return new CameraModel();
        }
    };

    private CameraModel() {
        // register this instance's @MessageBinding handlers
        EventBus2.subscribe(this);
    }

    public static CameraModel getInstance() {
        return instanceHolder.getValue();
    }

    @Override
    public MediaFilter getFilter() {
        // The filter is built on first use with the application context. clearFilter or clearData
        // drop it, so the next call creates a new one.
        if (filter == null) {
            filter = new MediaFilter(BasicConfig.getInstance().getAppContext());
        }
        return filter;
    }

    @Override
    public void concatVideo(Context context, List<String> videosPathArray, String outputFile, String musicPath, boolean keepSource) {
        MLog.info("CameraModel", "concatVideo outputFile=" + outputFile + ",videosPathArray=" + videosPathArray + ", musicPath= " + musicPath);
        if (videosPathArray == null) {
            MLog.info("CameraModel", "concatVideo  return");
            return;
        }
        // The cast requires the caller to pass an ArrayList, and any other List implementation
        // throws ClassCastException here.
        l mediaConcat = new l(context, (ArrayList<String>) videosPathArray, outputFile);
        // Music is attached only when the path is non-empty and the file exists; otherwise no
        // music is set.
        if (!StringUtils2.isEmpty(musicPath) && FileUtil.isFileExist(musicPath)) {
            mediaConcat.a(musicPath);
        }

        mediaConcat.a(new IMediaListener() {
            @Override
            public void onProgress(float v) {
                // A float second argument selects the progress constructor, so these events carry
                // success=false and the fraction reported by the library.
                VideoRecordEventResult videoRecordEventResult = new VideoRecordEventResult(false, v);
                videoRecordEventResult.keepSource = keepSource;
                EventBus2.post(videoRecordEventResult);
            }

            @Override
            public void onError(int i, String s) {
                MLog.error("CameraModel", "onMergeError =" + s);
                // The (boolean, String) constructor sets error=true and the library's text, and
                // success stays false.
                VideoRecordEventResult videoRecordEventResult = new VideoRecordEventResult(true, s);
                videoRecordEventResult.keepSource = keepSource;
                EventBus2.post(videoRecordEventResult);
            }

            @Override
            public void onExtraInfo(int i, String s) {
                HiicatReporter.INSTANCE.logMessage(i, s);
            }

            @Override
            public void onEnd() {
                // The literal 0 is an int, so this selects the (boolean, int) constructor:
                // success=true and code=0. Progress events instead pass a float.
                VideoRecordEventResult videoRecordEventResult = new VideoRecordEventResult(true, 0);
                videoRecordEventResult.keepSource = keepSource;
                EventBus2.post(videoRecordEventResult);
            }
        });

        // The concatenation starts only after the music and the listener have been set.
        mediaConcat.a();
    }

    @Override
    public void clearFilter() {
        filter = null;
    }

    public long getDraftId() {
        return draftId;
    }

    @MessageBinding
    public void onDBChange(LocalVideoDraftChange change) {
        // Incomplete change records are ignored, so the id comparison never reads from a null.
        if (change != null && change.oldVideo != null && change.newVideo != null) {
            // Only the tracked draft is remapped. For example, with draftId 7, newVideo.id 7 and
            // oldVideo.id 3, draftId becomes 3; any other change leaves it as it is.
            if (draftId == change.newVideo.id) {
                draftId = change.oldVideo.id;
                KLog.i("CameraModel", "Draft Id Update %s -> %s", change.newVideo.id, change.oldVideo.id);
            }
        }
    }

    public void setDraftId(long draftId) {
        MLog.info("CameraModel", "mDraftId: %d ->draftId %d", this.draftId, draftId);
        this.draftId = draftId;
    }

    @Override
    public void clearData() {
        draftId = -1;
        filter = null;
    }
}
