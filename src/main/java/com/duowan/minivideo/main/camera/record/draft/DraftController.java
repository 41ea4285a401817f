package com.duowan.minivideo.main.camera.record.draft;

import com.duowan.basesdk.pref.CommonPref;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.record.presenter.CapturePresenter;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * The draft of the recording in progress: where its segments are saved and how many there are,
 * kept in the preferences under the draft id so an unfinished recording can be resumed.
 */
public class DraftController {
    private static final String TAG = "DraftController";
    /** prepare results: the draft is gone (close the screen), a draft was restored, a new recording. */
    public static final int STATE_GONE = 0;
    public static final int STATE_RESTORED = 1;
    public static final int STATE_NEW = 2;

    private final RecordModel recordModel;
    private final CapturePresenter presenter;
    private long draftId = -1;

    public DraftController(RecordModel recordModel, CapturePresenter presenter) {
        this.recordModel = recordModel;
        this.presenter = presenter;
    }

    private static String key(long id, String field) {
        return "record_draft_" + id + "_" + field;
    }

    /** Picks up draft draftId (ids above 0 only) or starts a new one with fileName. */
    public int prepare(long draftId, String fileName) {
        if (draftId <= 0) {
            this.draftId = -1;
            return STATE_NEW;
        }
        String path = CommonPref.instance().getString(key(draftId, "path"));
        if (path == null || path.isEmpty()) {
            MLog.info(TAG, "draft %d is gone", draftId);
            return STATE_GONE;
        }
        this.draftId = draftId;
        recordModel.mSaveVideoPath = path;
        recordModel.mSaveVideoFileName = CommonPref.instance().getString(key(draftId, "name"));
        recordModel.mBreakPoints = CommonPref.instance().getInt(key(draftId, "segments"), 0);
        recordModel.mCaptureDuration = CommonPref.instance().getLong(key(draftId, "duration"), 0L);
        recordModel.mTopicNames = CommonPref.instance().getString(key(draftId, "topics"));
        return STATE_RESTORED;
    }

    /** The folder the new recording's segments go into. */
    public String createSavePath(String videoDir) {
        return videoDir + File.separator + recordModel.mSaveVideoFileName;
    }

    /** Writes the recording's state under its draft id; a recording with no segment is no draft. */
    public void updateDraft() {
        if (recordModel.mBreakPoints <= 0) {
            return;
        }
        if (draftId <= 0) {
            draftId = System.currentTimeMillis();
        }
        CommonPref.instance().putString(key(draftId, "path"), recordModel.mSaveVideoPath);
        CommonPref.instance().putString(key(draftId, "name"), recordModel.mSaveVideoFileName);
        CommonPref.instance().putInt(key(draftId, "segments"), recordModel.mBreakPoints);
        CommonPref.instance().putLong(key(draftId, "duration"), recordModel.mCaptureDuration);
        CommonPref.instance().putString(key(draftId, "topics"), recordModel.mTopicNames);
    }

    /** The recording joined into one video: what the editor opens for this draft. */
    public void setVideo(String videoPath) {
        if (draftId > 0) {
            CommonPref.instance().putString(key(draftId, "video"), videoPath);
        }
    }

    /** The joined video of draft id, or null before the recording went on to the editor. */
    public static String getVideo(long id) {
        return CommonPref.instance().getString(key(id, "video"));
    }

    public boolean hasDraft() {
        return draftId > 0 && recordModel.mBreakPoints > 0;
    }

    public boolean isDraftEmpty(long id) {
        return id <= 0 || CommonPref.instance().getInt(key(id, "segments"), 0) <= 0;
    }

    public long getDraftId() {
        return draftId;
    }

    /** Back on the record screen: the draft is saved again unless its home page shows. */
    public void onResume(boolean homeShown) {
        if (!homeShown) {
            updateDraft();
        }
    }

    public void selectSegment(int segmentPosition) {
        MLog.info(TAG, "selectSegment %d of %d", segmentPosition, recordModel.mBreakPoints);
    }

    /** The draft went on to the editor: it is no longer a recording to resume. */
    public void onDraftEdited(long editedDraftId) {
        if (editedDraftId == draftId) {
            String video = getVideo(draftId);
            remove(draftId);
            if (video != null) {
                CommonPref.instance().putString(key(draftId, "video"), video);
            }
            draftId = -1;
        }
    }

    private static void remove(long id) {
        for (String f : new String[]{"path", "name", "segments", "duration", "topics", "video"}) {
            CommonPref.instance().remove(key(id, f));
        }
    }

    /** An empty draft is dropped. */
    public void release() {
        if (draftId > 0 && isDraftEmpty(draftId)) {
            remove(draftId);
        }
    }
}
