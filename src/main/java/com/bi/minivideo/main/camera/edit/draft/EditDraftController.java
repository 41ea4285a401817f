/*
 * Loads a video-editing draft for the edit page, fills its edit record from the matching record
 * data, and writes it back through VideoDraftModel. initDraft must run first, because it sets
 * draftId, draftModel, editPrivate and the save path and name that the other methods read. In
 * draft-box mode (entry value 2) it keeps the stored edit and may restore the recorded segments
 * into the media store through recoverDraft and importMediaFile. Otherwise it replaces the edit
 * with a fresh one and copies the music fields from the record, then picks default volume rates.
 * Later calls save the edit (updateDraft), delete it (removeDraft) or rebind to a new id
 * (updateForNewDb).
 */
package com.bi.minivideo.main.camera.edit.draft;

import android.content.Intent;
import android.text.TextUtils;

import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.draft.DraftModel;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.RecordPrivate;
import com.zalsaza.api.common.f;
import com.zalsaza.datamanager.MediaDataExtractor;
import com.zalsaza.datamanager.b;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Des：视频编辑草稿相关操作实现类
 */
public class EditDraftController implements IEditDraftController {
    /**
     * Draft id; -1 means no draft, both as the Intent default and as the value CameraModel gets
     * after an invalid draft.
     */
    private long draftId;
    private EditPrivate editPrivate;
    private VideoDraftModel draftModel;
    private String videoSavePath;
    private String videoFileName;
    /**
     * Entry mode read from the Intent: 2 reopens a stored draft, 1 marks the fresh edit with
     * source 1, and any other value takes the default rebuild path.
     */
    private int draftFrom = 0;
    private boolean dirty = false;

    /**
     * Returns 1 on success; 0 for a null intent or a missing edit record; 2 when the id is -1 or
     * when segment recovery imported nothing.
     */
    @Override
    public int initDraft(Intent intent) {
        if (intent == null) {
            return 0;
        }
        draftFrom = intent.getIntExtra("KEY_DATA_VIDEO_FROM", 0);

        if (draftFrom == 2) {
            // 首次从草稿箱进入，ID赋值
            draftId = intent.getLongExtra("KEY_DATA_DRAF_ID", -1);
            MLog.info("EditDraftController", "from FROM_SKETCH draft = %s", draftId);
        } else {
            // 编辑页重建实例时，ID赋值
            draftId = CameraModel.getInstance().getDraftId();
            MLog.info("EditDraftController", "draft = %s", draftId);
        }
        // Created before the -1 check, so getDraftModel is non-null even when 2 is returned.
        draftModel = new VideoDraftModel();
        if (draftId == -1) {
            MLog.error("EditDraftController", "initDraft mCurDraftId == -1");
            return 2;
        }
        editPrivate = draftModel.getEdit(draftId);
        if (editPrivate == null) {
            MLog.error("EditDraftController", "initDraft mEditPrivate == null");
            ToastUtil.showToast(R.string.record_invalid_draft);
            // Resetting the id means a later initDraft outside draft-box mode reads -1 from
            // CameraModel and returns 2 instead of reloading this draft.
            CameraModel.getInstance().setDraftId(-1);
            return 0;
        }
        CameraModel.getInstance().setDraftId(draftId);
        RecordPrivate rp = draftModel.getRecord(draftId);
        videoSavePath = rp.mSaveVideoPath;
        videoFileName = rp.mSaveVideoFileName;

        if (draftFrom == 2) {
            MLog.info("EditDraftController", "initDraft mDraftFrom=FROM_SKETCH");
            // Source-1 drafts skip segment import; recoverDraft would import nothing for them
            // anyway.
            if (editPrivate.source == 1) {
                b.a().l();
                com.zalsaza.datamanager.a_2.a().l();
                f.b();
            } else {
                // 将分片拍摄的视频恢复至媒体库中
                if (!recoverDraft()) {
                    f.a();
                    return 2;
                }
                f.a();
            }
        } else {
            // Old effects are cleared and persisted before the edit is replaced; the new
            // EditPrivate carries over only the id, owner and parent link.
            editPrivate.mAddedEffects.clear();
            editPrivate.mAddedEffects.applyChangesToDb();
            EditPrivate draft = new EditPrivate();
            draft.id = editPrivate.id;
            draft.owner = editPrivate.owner;
            draft.parent.setTarget(editPrivate.parent.getTarget());
            draftModel.setEdit(draftId, draft);
            // Re-read from the model so the fields below are set on the stored edit rather than
            // the local object.
            editPrivate = draftModel.getEdit(draftId);

            if (draftFrom == 1) {
                editPrivate.source = 1;
                b.a().l();
                com.zalsaza.datamanager.a_2.a().l();
                f.b();
            } else {
                f.a();
            }

            editPrivate.timestamp = rp.timestamp;
            editPrivate.musicPath = rp.mMusicPath;
            editPrivate.beatConfigPath = rp.mBeatConfigPath;
            editPrivate.mMusicStartTime = rp.mMusicStartTime;
            editPrivate.mMusicSource = rp.mMusicSource;
            editPrivate.mBackMusicPath = rp.mBackMusicPath;
            editPrivate.mMagicAudioStartTime = rp.mMagicAudioStartTime;
            editPrivate.mMagicAudioPath = rp.mMagicAudioPath;
            editPrivate.mMagicAudioPathList = rp.mMagicAudioListJson;
            List<MagicAudio> magicAudioList = MagicAudio.convertJsonToMagicAudioList(editPrivate.mMagicAudioPathList);
            //音量调节
            if ((TextUtils.isEmpty(editPrivate.musicPath)) && TextUtils.isEmpty(editPrivate.mBackMusicPath)) {
                editPrivate.musicId = rp.mMusicId;
                editPrivate.mLocalMusic = rp.mLocalMusic;
                editPrivate.musicName = rp.mMusicName;
                if (!magicAudioList.isEmpty()) {
                    editPrivate.mMusicRate = 0;
                    editPrivate.mVideoRate = 0;
                } else {
                    editPrivate.mMusicRate = 0;
                    editPrivate.mVideoRate = 1;
                }
            } else {
                editPrivate.musicId = rp.mMusicId;
                editPrivate.mLocalMusic = rp.mLocalMusic;
                editPrivate.musicName = rp.mMusicName;
                if (!magicAudioList.isEmpty()) {
                    editPrivate.mMusicRate = 0.5f;
                    editPrivate.mVideoRate = 0.25f;
                } else {
                    editPrivate.mMusicRate = 1;
                    editPrivate.mVideoRate = 0;
                }
            }
        }
        // Recorded volumes override the defaults only for game-expression drafts with mMusicVolume
        // >= 0; a negative value keeps the defaults.
        if (rp.mHasGameExpression && rp.mMusicVolume >= 0) {
            editPrivate.mMusicRate = rp.mMusicVolume;
            editPrivate.mVideoRate = rp.mVoiceVolume;
            editPrivate.mAudioRate = rp.mAudioVolume;
        }
        editPrivate.mHasGameExpression = rp.mHasGameExpression;
        // Runs after the override above, so a game-expression draft with a music path always ends
        // at music 1, video 0.
        if (rp.mHasGameExpression && (!TextUtils.isEmpty(editPrivate.musicPath))) {
            editPrivate.mMusicRate = 1;
            editPrivate.mVideoRate = 0;
        }
        draftModel.setEdit(draftId, editPrivate);
        draftModel.updateEditStatus(draftId, 1);
        return 1;
    }

    /**
     * Needs a successful initDraft; saves the edit in memory under the current id.
     */
    @Override
    public void updateDraft(boolean isNewDraft) {
        DraftModel.setShowPrompt(isNewDraft);
        draftModel.setEdit(draftId, editPrivate);
    }

    @Override
    public boolean recoverDraft() {
        MLog.info("EditDraftController", "recoverDraft");
        boolean recoverd = false;

        String videoSavePath = getVideoSavePath();
        String mSaveVideoFileName = draftModel.getRecord(draftId).mSaveVideoFileName;
        int mBreakPoints = draftModel.getRecord(draftId).mBreakPoints;

        b.a().l();
        com.zalsaza.datamanager.a_2.a().l();
        for (int i = 1; i <= mBreakPoints; i++) {
            String videoFile = String.format(Locale.getDefault(), "%s/%s_%d.mp4", videoSavePath, mSaveVideoFileName, i);
            if (FileUtil.isFileExist(videoFile)) {
                MLog.info("EditDraftController", "Recover Draft : %s", videoFile);
                if (editPrivate.source != 1) {
                    importMediaFile(videoFile);
                    recoverd = true;
                }
            }
        }
        return recoverd;
    }

    /**
     * Both tracks are extracted only if opening the path returns 0, video first and then audio,
     * each between the b and e calls on its manager; extractor.a() runs in both cases.
     */
    public void importMediaFile(final String path) {
        MediaDataExtractor extractor = new MediaDataExtractor();

        int result = extractor.a(path);
        if (result == 0) {
            b.a().b();
            extractor.a(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            b.a().e();

            com.zalsaza.datamanager.a_2.a().b();
            extractor.a(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            com.zalsaza.datamanager.a_2.a().e();
        }
        extractor.a();
    }


    @Override
    public void removeDraft() {
        // Also turns off the prompt flag, whatever the last updateDraft set.
        DraftModel.setShowPrompt(false);
        draftModel.removeDraft(draftId);
        MLog.info("EditDraftController", "Remove DraftID " + draftId);
    }


    @Override
    public String getVideoSavePath() {
        return videoSavePath;
    }

    /**
     * Joins the save path and file name, e.g. "/dir" and "clip" give "/dir/clip.mp4".
     */
    public String getVideoFilePath() {
        return videoSavePath + File.separator + videoFileName + ".mp4";
    }

    public String getVideoFileName() {
        return videoFileName;
    }

    @Override
    public VideoDraftModel getDraftModel() {
        return draftModel;
    }

    @Override
    public EditPrivate getEditPrivate() {
        return editPrivate;
    }

    @Override
    public int getDraftFrom() {
        return draftFrom;
    }


    @Override
    public long getDraftId() {
        return draftId;
    }

    @Override
    public void updateForNewDb(long newDraftId) {
        // Ids of zero or below are ignored; the current id and edit stay as they are.
        if (newDraftId <= 0) {
            return;
        }
        tv.athena.klog.api.KLog.i("EditDraftController", "onDbChanged %d -> %d", draftId, newDraftId);
        draftId = newDraftId;
        // Only the edit is reloaded for the new id; the video save path and file name keep their
        // initDraft values.
        editPrivate = draftModel.getEdit(draftId);
    }

    @Override
    public String getVideoCoverPath(long id) {
        // Negative ids return an empty string without asking the model.
        if (id < 0) {
            return "";
        }
        return draftModel.getRecordCoverPath(id);
    }

    /**
     * 标记编辑页面是否需要更新缩略图
     *
     * @param isDirty 是否需要更新
     */
    public void setDirty(boolean isDirty) {
        this.dirty = isDirty;
    }
}
