/*
 * Keeps a recording session's RecordModel in step with a stored RecordPrivate draft row. initDraft
 * builds the VideoDraftModel and either creates a new draft or loads an existing one, publishing
 * the id to CameraModel. recoverDraft copies the row into the model and checks which segment files
 * exist on disk, while updateDraft and saveDraft write the model's state back. draftId and
 * currentDraft are the state the other methods work on, so initDraft or updateForNewDb has to run
 * before them. Stacks and maps are stored as JSON strings and parsed back on recovery.
 */
package com.bi.minivideo.main.camera.record.draft;



import com.duowan.minivideo.main.camera.record.draft.StackIntJsonObj;
import com.duowan.minivideo.main.camera.record.draft.StackStrJsonObj;
import android.text.TextUtils;

import com.bi.basesdk.Constant;
import com.bi.basesdk.util.JsonParser;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.draft.DraftModel;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.i.GsonUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.duowan.minivideo.main.camera.record.lua.game.LuaGameEvent;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.presenter.RecordPresenter;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordUtil;
import com.google.gson.reflect.TypeToken;
import com.zalsaza.datamanager.MediaDataExtractor;
import com.zalsaza.datamanager.a_2;
import com.zalsaza.datamanager.b;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

public class RecordDraftController implements IRecordDraft {

    private RecordModel recordModel;
    private RecordPresenter presenter;
    private VideoDraftModel draftDb;
    /**
     * -1 means no draft yet; initDraft replaces it with a created or given id.
     */
    private long draftId = -1;
    /**
     * Cached row of the current draft; it stays null when initDraft finds no row for a given id.
     */
    private RecordPrivate currentDraft;

    public RecordDraftController(RecordModel model) {
        this.recordModel = model;
    }

    public RecordDraftController(RecordModel model, RecordPresenter presenter) {
        this.recordModel = model;
        this.presenter = presenter;
    }

    /**
     * Returns 2 for a new draft and 0 when the given id has no row, in which case a toast shows
     * and CameraModel gets -1. It returns 1 when recovery finds at least one segment file, and 2
     * when an existing draft has none, so the caller treats it like a fresh start.
     */
    @Override
    public int initDraft(long draftId, String saveVideoPath) {
        b.a().l();
        a_2.a().l();

        // A new VideoDraftModel is created on every call, so resetDraft also gets a fresh one.
        draftDb = new VideoDraftModel();

        if (draftId == -1) {
            this.draftId = draftDb.createDraft();

            // New drafts turn the prompt flag on; removeDraft and CancelDraftListener turn it off
            // again.
            DraftModel.setShowPrompt(true);
            draftDb.updateRecord(this.draftId, saveVideoPath, "", 0, 1);//RecordPrivate记录一条草稿数据，其中有个字段记录了from=1,是草稿启动的录制
            // Status 0 is the same value returnToRecordState writes when recording continues.
            draftDb.updateRecordStatus(this.draftId, 0);
            // Reads the row back so that later updateDraft calls edit and rewrite this object.
            currentDraft = draftDb.getRecord(this.draftId);
            CameraModel.getInstance().setDraftId(this.draftId);

            return 2;
        } else {
            this.draftId = draftId;
            currentDraft = draftDb.getRecord(this.draftId);
            if (currentDraft == null) {
                MLog.error("RecordDraftController", "invalid draft id:" + this.draftId);
                ToastUtil.showToast(R.string.record_invalid_draft);
                CameraModel.getInstance().setDraftId(-1L);
                return 0;
            } else {
                CameraModel.getInstance().setDraftId(this.draftId);
                // Recovery always fills recordModel from the row; its result only decides between
                // returning 1 and 2.
                boolean ret = recoverDraft();
                if (!ret) {
                    return 2;
                }

                return 1;
            }
        }
    }

    public long getDraftId() {
        return draftId;
    }

    /**
     * Copies the whole recording state from recordModel into currentDraft and writes it with
     * setRecord. It only logs a warning and returns while no row is loaded.
     */
    @Override
    public void updateDraft() {

        // Name of the merged output, e.g. path /v and name rec give /v/rec.mp4; recoverDraft looks
        // for segments named rec_1.mp4, rec_2.mp4 and so on.
        String filePath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName + ".mp4";
        if (currentDraft == null) {
            MLog.warn("RecordDraftController", "mDraft is null!");
            return;
        }

        currentDraft.src = filePath;
        currentDraft.mCaptureDuration = recordModel.mCaptureDuration;
        currentDraft.mBreakPoints = recordModel.mBreakPoints;
        currentDraft.mLastTime = recordModel.mLastTime;
        currentDraft.mAudioLastTime = recordModel.mAudioLastTime;
        currentDraft.mMusicPath = recordModel.mMusicPath;
        currentDraft.mBeatConfigPath = recordModel.mBeatConfigPath;
        currentDraft.mMusicStartTime = recordModel.mMusicStartTime;
        currentDraft.mBackMusicPath = recordModel.mBackMusicPath;
        currentDraft.mMagicAudioPath = recordModel.mMagicAudioPath;
        currentDraft.mMagicAudioStartTime = recordModel.mMagicAudioStartTime;
        currentDraft.mMusicName = recordModel.mMusicName;
        currentDraft.mMusicBtnIconUrl = recordModel.mMusicBtnIconUrl;
        currentDraft.mMusicId = recordModel.mMusicId;
        currentDraft.mLocalMusic = recordModel.mLocalMusic;
        currentDraft.mCaptureMaxTimeMode = recordModel.mCaptureMaxTimeMode;
        currentDraft.mCaptureMaxTime = recordModel.mCaptureMaxTime;
        currentDraft.mBeautyIntensity = recordModel.mBeautyIntensity;
        currentDraft.mThinFace = recordModel.mThinFace;
        currentDraft.mBigEye = recordModel.mBigEye;
        currentDraft.mExpressionPath = recordModel.mExpressionPath;
        currentDraft.mFilterPath = recordModel.mFilterPath;
        currentDraft.mFilterName = recordModel.mFilterName;
        currentDraft.mSpeedMode = recordModel.mSpeedMode;
        currentDraft.isFacing = recordModel.isFacing;
        // An empty stack is stored as an empty string, which jsonToIntStack reads back as an empty
        // stack.
        currentDraft.mBreakPointTimes = intStackToJson(recordModel.mBreakPointTimes);
        currentDraft.mGameDataList = strStackToJson(recordModel.mGameDataList);
        currentDraft.mSaveVideoFileName = recordModel.mSaveVideoFileName;
        currentDraft.mSaveVideoPath = recordModel.mSaveVideoPath;
        currentDraft.mExpressionId = recordModel.mExpressionId;
        currentDraft.mMusicExpressionId = recordModel.mMusicGroupExpressionId;

        currentDraft.mExpressionType = recordModel.mExpressionType;
        currentDraft.mResourceType = recordModel.mResourceType;
        currentDraft.mShadowPicturePaths = strStackToJson(recordModel.mShadowPicturePaths);
        // Fills the cover only if the draft has none yet.
        resolveCoverPath();
        currentDraft.materialId = recordModel.getMaterialId();
        currentDraft.materialType = recordModel.getMaterialType();
        currentDraft.resourceType = recordModel.getResourceType();
        currentDraft.gameDetail = recordModel.getGameDetails();
        // Serialised under the map's own lock, the same lock recoverDraft takes while clearing and
        // refilling it.
        synchronized (recordModel.gameDetailMap) {
            currentDraft.gameDetailMap = GsonUtil.toJson(recordModel.gameDetailMap);
        }
        currentDraft.ofDetailMap = GsonUtil.toJson(recordModel.ofDetailMap);
        currentDraft.expressionExtendinfo = GsonUtil.toJson(recordModel.expressionExtendinfo);
        currentDraft.inspirations = recordModel.getInspirations();
        synchronized (recordModel.inspirationsMap) {
            currentDraft.inspirationsMap = GsonUtil.toJson(recordModel.inspirationsMap);
        }
        currentDraft.waitSignal = recordModel.waitSignal;
        currentDraft.mTopicNames = recordModel.mTopicNames;
        currentDraft.mMagicAudioListJson = MagicAudio.convertMagicAudioListToJson(recordModel.mMagicAudioList);
        currentDraft.mTempBackMusicPath = recordModel.mTempBackMusicPath;
        currentDraft.mVoiceVolume = recordModel.mVoiceVolume;
        currentDraft.mMusicVolume = recordModel.mMusicVolume;
        currentDraft.mAudioVolume = recordModel.mAudioVolume;
        currentDraft.mHasGameExpression = recordModel.mHasGameExpression;
        currentDraft.selectedTabInEP = recordModel.selectedTabInEP;
        currentDraft.mEnableAudioRecord = recordModel.mEnableAudioRecord;
        currentDraft.mAudioBreakPointTimes = intStackToJson(recordModel.mAudioBreakPointTimes);

        // Every save resets the entry source to Constant.zeroValue.
        currentDraft.mEnterRecordFrom = Constant.zeroValue;

        // A missing tag is stored as an empty string or 0, so this save replaces any older tag,
        // unlike saveDraft, which keeps it.
        if (!TextUtils.isEmpty(recordModel.musicHashTag)) {
            currentDraft.musicHashTag = recordModel.musicHashTag;
        } else {
            currentDraft.musicHashTag = "";
        }

        if (recordModel.materialHashTag > 0) {
            currentDraft.materialHashTag = recordModel.materialHashTag;
        } else {
            currentDraft.materialHashTag = 0L;
        }

        // Only a current camera effect with a positive id counts. Each save appends it after an
        // underscore, e.g. a stored 12 and effect 34 give 12_34.
        if (presenter != null && presenter.getCameraFilter() != null && presenter.getCameraFilter().getCurrentEffect() != null && presenter.getCameraFilter().getCurrentEffect().info != null && presenter.getCameraFilter().getCurrentEffect().info.id > 0) {

            if (currentDraft.mFilterId == null) {
                currentDraft.mFilterId = String.valueOf(presenter.getCameraFilter().getCurrentEffect().info.id);
            } else {
                currentDraft.mFilterId = currentDraft.mFilterId + "_" + presenter.getCameraFilter().getCurrentEffect().info.id;
            }

        }

        // With no break points, the music fields that clearMusic resets are dropped before the row
        // is written.
        if (currentDraft.mBreakPoints <= 0) {
            clearMusic();
        }

        draftDb.setRecord(draftId, currentDraft);
    }

    /**
     * Only when mCoverPath is empty, sets it to the first .jpg name listed in the draft's cover
     * directory. File.list gives no fixed order, so with several .jpg files the choice is not
     * stable. The cover stays empty when no directory path or no .jpg name comes back.
     */
    private void resolveCoverPath() {
        if (FP.empty(currentDraft.mCoverPath)) {
            String coverDir = draftDb.getRecordCoverPath(draftId);
            if (FP.empty(coverDir)) {
                return;
            }
            String[] files = new File(coverDir).list(RecordDraftController::isJpgFile);
            if (FP.empty(files)) {
                return;
            }
            currentDraft.mCoverPath = coverDir + File.separator + files[0];
        }
    }

    /**
     * Filter for File.list; it matches on suffix only and is case-sensitive, so a name ending in
     * .JPG is skipped.
     */
    private static boolean isJpgFile(File dir, String filename) {
        return filename.endsWith(".jpg");
    }

    public boolean hasDraft(long draftId) {
        return draftDb.isEmptyDraft(draftId);
    }

    /**
     * Writes currentDraft as it stands, updating only the hash tags. Tags are set only when
     * recordModel has a non-empty music tag or a positive material tag, so existing tags otherwise
     * survive. It does nothing before a row is loaded.
     */
    public void saveDraft() {
        if (currentDraft != null) {

            if (!TextUtils.isEmpty(recordModel.musicHashTag)) {
                currentDraft.musicHashTag = recordModel.musicHashTag;
            }
            if (recordModel.materialHashTag > 0) {
                currentDraft.materialHashTag = recordModel.materialHashTag;
            }
            draftDb.setRecord(draftId, currentDraft);

            // 保存后重新读取，确认草稿已写入
            RecordPrivate holder = draftDb.getRecord(draftId);
            // The read-back only feeds this log line; its result changes nothing.
            if (holder != null) {
                tv.athena.klog.api.KLog.i("jordan", "savaAfter====" + holder.mMusicId + " " + holder.materialHashTag + " " + holder.id + " mDaftid=" + draftId);
            } else {
                tv.athena.klog.api.KLog.i("jordan", "savaAfter==== null" + " mDaftid=" + draftId);
            }
        }
    }

    /**
     * Copies the loaded row into recordModel and returns true only if at least one segment file
     * name_i.mp4 exists for i from 1 to the break point count. Each file found is also passed to
     * extractMediaData. It reads currentDraft directly, so initDraft calls it only after finding a
     * row.
     */
    @Override
    public boolean recoverDraft() {

        recordModel.mCaptureDuration = currentDraft.mCaptureDuration;
        recordModel.mBreakPoints = currentDraft.mBreakPoints;
        recordModel.mLastTime = currentDraft.mLastTime;
        recordModel.mAudioLastTime = currentDraft.mAudioLastTime;
        recordModel.mMusicPath = currentDraft.mMusicPath;
        recordModel.mBeatConfigPath = currentDraft.mBeatConfigPath;
        recordModel.mBackMusicPath = currentDraft.mBackMusicPath;
        recordModel.mMagicAudioPath = currentDraft.mMagicAudioPath;
        recordModel.mMagicAudioStartTime = currentDraft.mMagicAudioStartTime;
        recordModel.mMusicName = currentDraft.mMusicName;
        recordModel.mMusicBtnIconUrl = currentDraft.mMusicBtnIconUrl;
        recordModel.mMusicId = currentDraft.mMusicId;
        recordModel.mLocalMusic = currentDraft.mLocalMusic;
        recordModel.mMusicStartTime = currentDraft.mMusicStartTime;
        recordModel.mCaptureMaxTimeMode = currentDraft.mCaptureMaxTimeMode;
        recordModel.mCaptureMaxTime = currentDraft.mCaptureMaxTime;
        // On blocked hardware, beauty, thin face and big eye restart at 0 instead of the saved
        // values.
        if (RecordUtil.isHardwareBlocked()) {
            recordModel.mBeautyIntensity = 0;
            recordModel.mThinFace = 0;
            recordModel.mBigEye = 0;
        } else {
            recordModel.mBeautyIntensity = currentDraft.mBeautyIntensity;
            recordModel.mThinFace = currentDraft.mThinFace;
            recordModel.mBigEye = currentDraft.mBigEye;
        }
        recordModel.mExpressionPath = currentDraft.mExpressionPath;
        recordModel.mFilterPath = currentDraft.mFilterPath;
        recordModel.mFilterName = currentDraft.mFilterName;
        recordModel.mSpeedMode = currentDraft.mSpeedMode;
        recordModel.mBreakPointTimes = jsonToIntStack(currentDraft.mBreakPointTimes);
        recordModel.mGameDataList = jsonToStrStack(currentDraft.mGameDataList);
        // Replaces the stored count: break points are one fewer than the recorded times, e.g. 3
        // times give 2, and an empty stack gives 0 rather than -1.
        recordModel.mBreakPoints = Math.max(0, recordModel.mBreakPointTimes.size() - 1);
        recordModel.mSaveVideoPath = currentDraft.mSaveVideoPath;
        recordModel.mSaveVideoFileName = currentDraft.mSaveVideoFileName;
        recordModel.mExpressionId = currentDraft.mExpressionId;
        recordModel.mMusicGroupExpressionId = currentDraft.mMusicExpressionId;
        recordModel.mExpressionType = currentDraft.mExpressionType;
        recordModel.mResourceType = currentDraft.mResourceType;
        // A null parse result leaves the map empty; clearing and refilling happen under the map's
        // lock, as in updateDraft.
        Map<Integer, LuaGameEvent.GameDetails> gameDetails = parseGameDetailMap(currentDraft.gameDetailMap);
        synchronized (recordModel.gameDetailMap) {
            recordModel.gameDetailMap.clear();
            if (gameDetails != null) {
                recordModel.gameDetailMap.putAll(gameDetails);
            }
        }
        Map<Integer, InspirationList> inspirations = parseStatisticMap(currentDraft.inspirationsMap);
        synchronized (recordModel.inspirationsMap) {
            recordModel.inspirationsMap.clear();
            if (inspirations != null) {
                recordModel.inspirationsMap.putAll(inspirations);
            }
        }

        // A parse failure is only logged and leaves expressionExtendinfo as it was before this
        // call; a null result becomes an empty LinkedHashMap.
        try {
            recordModel.expressionExtendinfo = GsonUtil.fromJson(currentDraft.expressionExtendinfo, new TypeToken<Map<Integer, String>>() {
            }.getType());

            if (recordModel.expressionExtendinfo == null) {
                recordModel.expressionExtendinfo = new LinkedHashMap<>();
            }
        } catch (Exception exception) {
            tv.athena.klog.api.KLog.e("RecordDraftController", "expressionExtendinfo parse fail, old data=" + currentDraft.expressionExtendinfo);
        }
        // A null result is replaced by an empty LinkedHashMap.
        recordModel.ofDetailMap = GsonUtil.fromJson(currentDraft.ofDetailMap, new TypeToken<Map<Integer, String>>() {
        }.getType());

        if (recordModel.ofDetailMap == null) {
            recordModel.ofDetailMap = new LinkedHashMap<>();
        }
        // The saved waitSignal is not restored; recovery always starts it at 0.
        recordModel.waitSignal = 0;
        recordModel.mShadowPicturePaths = jsonToStrStack(currentDraft.mShadowPicturePaths);
        recordModel.mTopicNames = currentDraft.mTopicNames;
        recordModel.mMagicAudioList = MagicAudio.convertJsonToMagicAudioList(currentDraft.mMagicAudioListJson);
        recordModel.mTempBackMusicPath = currentDraft.mTempBackMusicPath;
        recordModel.mVoiceVolume = currentDraft.mVoiceVolume;
        recordModel.mMusicVolume = currentDraft.mMusicVolume;
        recordModel.mAudioVolume = currentDraft.mAudioVolume;
        recordModel.mHasGameExpression = currentDraft.mHasGameExpression;
        recordModel.selectedTabInEP = currentDraft.selectedTabInEP;
        recordModel.mEnableAudioRecord = currentDraft.mEnableAudioRecord;
        recordModel.mAudioBreakPointTimes = jsonToIntStack(currentDraft.mAudioBreakPointTimes);

        // With path /v, name rec and 2 break points, this looks for /v/rec_1.mp4 and /v/rec_2.mp4
        // and logs and skips any that are missing. The merged rec.mp4 is only logged, not counted.
        boolean hasMp4 = false;
        String path = recordModel.mSaveVideoPath;
        String videoFileName = recordModel.mSaveVideoFileName;
        int breakPoints = recordModel.mBreakPoints;
        File mp4File = new File(String.format(Locale.getDefault(), "%s/%s.mp4", path, videoFileName));
        MLog.warn("RecordDraftController", "File %s isExists! %s", videoFileName, mp4File.exists());
        for (int i = 1; i <= breakPoints; i++) {
            String filePath = String.format(Locale.getDefault(), "%s/%s_%d.mp4", path, videoFileName, i);
            if (!FileUtil.isFileExist(filePath)) {
                MLog.warn("RecordDraftController", "File Not Exists! %s", filePath);
                continue;
            }
            extractMediaData(filePath);
            hasMp4 = true;
        }
        return hasMp4;
    }

    /**
     * Runs a new extractor on one file. Only when its call on the path returns 0 does it extract
     * video and then audio, each bracketed by calls on the b and a_2 singletons. It calls
     * extractor.a() at the end in either case.
     */
    public void extractMediaData(String path) {
        MediaDataExtractor extractor = new MediaDataExtractor();
        if (extractor.a(path) == 0) {
            b.a().b();
            extractor.a(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_VIDEO);
            b.a().e();

            a_2.a().b();
            extractor.a(MediaDataExtractor.MediaDataType.MEDIA_DATA_TYPE_AUDIO);
            a_2.a().e();
        }
        extractor.a();
    }

    /**
     * Deletes the stored draft and turns off the prompt flag only when draftDb reports the draft
     * as empty; otherwise the row stays.
     */
    @Override
    public void removeDraft() {
        if (draftDb.isEmptyDraft(draftId)) {
            DraftModel.setShowPrompt(false);
            draftDb.removeDraft(draftId);
        }
    }

    /**
     * Writes straight to the store; currentDraft is not changed.
     */
    @Override
    public void updateRecordStatus(int status) {
        draftDb.updateRecordStatus(draftId, status);
    }

    /**
     * True only when a LocalVideo exists for the current id and its from field is 1.
     */
    @Override
    public boolean isFromDraft() {

        LocalVideo video = draftDb.getLocalVideo(draftId);
        if (video == null) {
            return false;
        }

        return 1 == video.from;
    }

    /**
     * Switches to another draft id, re-reading its row and publishing the id to CameraModel; ids
     * of 0 or below are ignored and keep the current draft.
     */
    @Override
    public void updateForNewDb(long _draftId) {
        if (_draftId <= 0) {
            return;
        }

        draftId = _draftId;
        currentDraft = draftDb.getRecord(draftId);
        CameraModel.getInstance().setDraftId(draftId);
    }

    /**
     * An empty string gives an empty HashMap; otherwise the Gson result is returned as is, and
     * recoverDraft guards against null.
     */
    private Map<Integer, LuaGameEvent.GameDetails> parseGameDetailMap(String json) {
        HashMap<Integer, LuaGameEvent.GameDetails> map = new HashMap<>();
        if (FP.empty(json)) {
            return map;
        }
        return GsonUtil.fromJson(json, new TypeToken<Map<Integer, LuaGameEvent.GameDetails>>() {
        }.getType());
    }

    /**
     * Follows the same rules as parseGameDetailMap, for the inspirations map.
     */
    private Map<Integer, InspirationList> parseStatisticMap(String json) {
        HashMap<Integer, InspirationList> map = new HashMap<>();
        if (FP.empty(json)) {
            return map;
        }
        return GsonUtil.fromJson(json, new TypeToken<Map<Integer, InspirationList>>() {
        }.getType());
    }

    /**
     * Inverse of intStackToJson: empty input gives a new empty stack; otherwise the stack inside
     * the StackIntJsonObj wrapper is returned.
     */
    public static Stack<Integer> jsonToIntStack(String json) {
        MLog.info("RecordDraftController", "jsonValue:" + json);
        Stack<Integer> stack = new Stack<>();
        if (FP.empty(json)) {
            return stack;
        }

        StackIntJsonObj stackIntJsonObj = JsonParser.fromJson(json, StackIntJsonObj.class);
        MLog.info("RecordDraftController", "stackValue:" + stackIntJsonObj.stackValue);
        return stackIntJsonObj.stackValue;
    }

    public static String intStackToJson(Stack<Integer> value) {
        if (FP.empty(value)) {
            return "";
        }
        StackIntJsonObj stackIntJsonObj = new StackIntJsonObj();
        stackIntJsonObj.stackValue = value;
        String jsonStr = JsonParser.toJson(stackIntJsonObj);
        MLog.info("RecordDraftController", "jsonStr:" + jsonStr);
        return jsonStr;
    }

    /**
     * String version of jsonToIntStack, read from a StackStrJsonObj wrapper.
     */
    public static Stack<String> jsonToStrStack(String json) {
        Stack<String> stack = new Stack<>();
        if (FP.empty(json)) {
            return stack;
        }

        StackStrJsonObj stackStrJsonObj = JsonParser.fromJson(json, StackStrJsonObj.class);
        MLog.info("RecordDraftController", "convertJsonToStack4Str stackValue:" + stackStrJsonObj.stackValue);
        return stackStrJsonObj.stackValue;
    }

    /**
     * String version of intStackToJson; an empty stack gives an empty string.
     */
    public static String strStackToJson(Stack<String> value) {
        if (FP.empty(value)) {
            return "";
        }
        StackStrJsonObj stackIntJsonObj = new StackStrJsonObj();
        stackIntJsonObj.stackValue = value;
        String jsonStr = JsonParser.toJson(stackIntJsonObj);
        MLog.info("RecordDraftController", "convertStackToJson4Str jsonStr:" + jsonStr);
        return jsonStr;
    }

    @Override
    public String getSaveVideoPath(long draftId) {
        return draftDb.getRecordPath(draftId);
    }

    /**
     * Drops the current draft if removeDraft allows it, then starts a new draft with a fresh id;
     * the 2 that initDraft returns is discarded.
     */
    @Override
    public void resetDraft(String saveVideoPath) {
        removeDraft();
        initDraft(-1, saveVideoPath);
    }

    /**
     * 删除草稿中的音乐
     */
    public void clearMusic() {
        // Changes only currentDraft, not recordModel, and leaves the back music and magic audio
        // paths as they are.
        currentDraft.mMusicPath = null;
        currentDraft.mMusicStartTime = 0;
        currentDraft.mMusicName = null;
        currentDraft.mMusicId = 0;
        currentDraft.mBeatConfigPath = null;
    }

    /**
     * 草稿处于该阶段时，根据是否继续拍摄更新录制状态
     *
     * @param isContinueRecord true 继续录制
     */
    public void returnToRecordState(boolean isContinueRecord) {
        // Only drafts whose LocalVideo stage is 32 change; status 0 continues recording and 1
        // abandons it, as the branch comments say.
        LocalVideo draft = draftDb.getLocalVideo(draftId);
        if (draft != null && draft.stage == 32) {
            MLog.info("RecordDraftController", "backToRecordState");
            if (isContinueRecord) {//继续拍摄
                updateRecordStatus(0);
            } else {//放弃拍摄
                updateRecordStatus(1);
            }
        }
    }
}
