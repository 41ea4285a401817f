/*
 * Describes a saved video draft: ids, file paths, music, beauty parameters, effects and a save
 * mode, read and written by Gson under the keys given in SerializedName. New instances come from
 * the nested Build: its setters fill fields that already hold defaults, and build() copies them
 * into a SketchInfo through the public constructor. checkVaild tests the draft folder under
 * DraftPathUtils.getDraftDir() for a camera .mp4 and a cover .jpg, and applies stricter checks
 * when isHandleMode is true. resetHandlePart clears the tiny cover of auto-saved drafts, which
 * isHandleMode does not count as handle mode.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.utils.DraftPathUtils;
import com.duowan.minivideo.utils.FileCheckUtils;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization of an instance also needs the nested object and list element types to be
 * Serializable. SpecialEffectInfo is.
 */
@DontProguardClass
public class SketchInfo implements Serializable {
    /**
     * Log tag for the MLog.error calls in checkVaild.
     */
    private static final String TAG = "SketchInfo";

    /**
     * 自动保存模式
     */
    public static final int SKETCH_SAVE_MODE_AUTO = 1;

    /**
     * 上传模式
     */
    public static final int SKETCH_SAVE_MODE_UPLOAD = 3;

    /**
     * 手动保存模式
     */
    public static final int SKETCH_SAVE_MODE_HANDLE = 2;

    /**
     * The first fields use their own names as JSON keys. The SerializedName keys must stay stable,
     * because JSON written under an old key no longer maps onto a renamed field.
     */
    @SerializedName("mUid")
    public String mUid;

    @SerializedName("mVideoId")
    public String mVideoId;

    /**
     * Build starts this at -1.
     */
    @SerializedName("mStatus")
    public int mStatus;

    @SerializedName("mVideoPath")
    public String mVideoPath;

    /**
     * Build defaults this string to "0".
     */
    @SerializedName("mType")
    public String mType;

    @SerializedName("mCoverPath")
    public String mCoverPath;

    @SerializedName("mExpression")
    public ExpressionInfo mExpression;

    @SerializedName("mLastMusicExpFinishTime")
    public long mLastMusicExpFinishTime;

    @SerializedName("mMusicExpPlayState")
    public int mMusicExpPlayState;

    /**
     * Build fills this with setPointTime and starts it as an empty list.
     */
    @SerializedName("mPointTime")
    public List<String> mPointTime;

    @SerializedName("mMusicPath")
    public String mMusicPath;

    /**
     * From here on the JSON keys drop the m prefix, so mMusicName is stored as "musicName" and
     * mSaveMode as "saveMode".
     */
    @SerializedName("musicName")
    public String mMusicName;

    @SerializedName("musicId")
    public long mMusicId;

    @SerializedName("musicSinger")
    public String mMusicSinger;

    @SerializedName("editMusicInfo")
    public EditMusicInfo mEditMusicInfo;

    /**
     * The three beauty parameters default to -1, both here and in Build.
     */
    @SerializedName("beautyIntensity")
    public float mBeautyIntensity = -1;

    @SerializedName("thinFaceParams")
    public float mThinFaceParams = -1;

    @SerializedName("thinLegParams")
    public float mThinLegParams = -1;

    @SerializedName("topic")
    public String mTopic;

    /**
     * Read as one of SKETCH_SAVE_MODE_AUTO (1), SKETCH_SAVE_MODE_HANDLE (2) or
     * SKETCH_SAVE_MODE_UPLOAD (3) by isHandleMode and resetHandlePart. Build's default of 0
     * matches none of them, so such a draft is treated as neither auto nor handle mode.
     */
    @SerializedName("saveMode")
    public int mSaveMode;

    @SerializedName("orginConver")
    public String mOrginConver;

    /**
     * Path of the tiny cover file. checkVaild requires it to be non-empty and to exist in handle
     * mode, and resetHandlePart blanks it in auto mode.
     */
    @SerializedName("tinyCover")
    public String mTinyCover;

    @SerializedName("videoType")
    public String mVideoType;

    @SerializedName("videoEffectBoardDataInfo")
    public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;

    @SerializedName("specialEffectInfo")
    public List<SpecialEffectInfo> mSpecialEffectInfo;

    /**
     * The empty list only remains for instances Gson builds. The constructor that takes a Build
     * replaces it with the builder's own list.
     */
    @SerializedName("shadowPaths")
    public List<String> mShadowPaths = new ArrayList<>();

    @SerializedName("dpi")
    public String mDpi;

    @SerializedName("recordDuration")
    public int mRecordDuration;

    /**
     * 音乐起始时间(毫秒)
     */
    @SerializedName("musicStartTime")
    public int mMusicStartTime;

    @SerializedName("hasStickers")
    public boolean hasStickers;

    @SerializedName("uploadVideoId")
    public String mUploadVideoId;

    /**
     * Private, yet Gson can call it reflectively. Fields absent from the JSON then keep their
     * initializers, such as -1 for the beauty values and an empty mShadowPaths.
     */
    private SketchInfo() {
    }

    /**
     * Assigns every builder field by reference, with no copying. The new SketchInfo therefore
     * shares mPointTime, mSpecialEffectInfo and mShadowPaths with the builder. Calling
     * setPointTime or setShadowPaths on the same builder after build() also changes this object's
     * lists.
     */
    public SketchInfo(Build build) {
        this.mUid = build.mUid;
        this.mVideoId = build.mVideoId;
        this.mStatus = build.mStatus;
        this.mVideoPath = build.mVideoPath;
        this.mType = build.mType;
        this.mMusicPath = build.mMusicPath;
        this.mCoverPath = build.mCoverPath;
        this.mExpression = build.mExpression;
        this.mLastMusicExpFinishTime = build.mLastMusicExpFinishTime;
        this.mMusicExpPlayState = build.mMusicExpPlayState;
        this.mPointTime = build.mPointTime;
        this.mBeautyIntensity = build.mBeautyIntensity;
        this.mThinFaceParams = build.mThinFaceParams;
        this.mThinLegParams = build.mThinLegParams;
        this.mMusicName = build.mMusicName;
        this.mTopic = build.mTopic;
        this.mSaveMode = build.mSaveMode;
        this.mVideoEffectBoardDataInfo = build.mVideoEffectBoardDataInfo;
        this.mTinyCover = build.mTinyCover;
        this.mVideoType = build.mVideoType;
        this.mMusicId = build.mMusicId;
        this.mMusicSinger = build.mMusicSinger;

        this.mSpecialEffectInfo = build.mSpecialEffectInfo;
        this.mEditMusicInfo = build.mEditMusicInfo;
        this.mOrginConver = build.mOrginConver;
        this.mShadowPaths = build.mShadowPaths;
        this.mDpi = build.mDpi;
        this.mRecordDuration = build.mRecordDuration;
        this.mMusicStartTime = build.mMusicStartTime;
        this.hasStickers = build.hasStickers;
        this.mUploadVideoId = build.mUploadVideoId;
    }

    /**
     * Mutable builder whose field defaults become the SketchInfo defaults: mStatus -1, mType "0",
     * mVideoType "1", beauty values -1, and empty strings and lists. mExpression,
     * mVideoEffectBoardDataInfo, mEditMusicInfo, mMusicSinger and mUploadVideoId start null. Every
     * setter returns this so calls can be chained.
     */
    public static class Build {

        public int mStatus = -1;

        public String mUid = "";

        public String mVideoId = "";

        public String mVideoPath = "";

        public String mType = "0";

        public String mMusicPath = "";

        public String mCoverPath = "";

        public ExpressionInfo mExpression;

        public long mLastMusicExpFinishTime;

        public int mMusicExpPlayState = 0;

        public List<String> mPointTime = new ArrayList<>(); // 断点

        public float mBeautyIntensity = -1;

        public float mThinFaceParams = -1;

        public float mThinLegParams = -1;

        public String mMusicName = "";

        public String mTopic = "";

        public int mSaveMode = 0;

        public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;

        public String mTinyCover = "";

        public String mVideoType = "1";

        public long mMusicId = 0;

        public String mMusicSinger;

        public List<SpecialEffectInfo> mSpecialEffectInfo = new ArrayList<>();

        public EditMusicInfo mEditMusicInfo;

        public String mOrginConver = "";

        public List<String> mShadowPaths = new ArrayList<>();

        public String mDpi = "";

        /**
         * 视频录制所用的时间
         */
        public int mRecordDuration;

        /**
         * 音乐起始时间(毫秒)
         */
        public int mMusicStartTime;

        /**
         * 是否含有贴纸
         */
        public boolean hasStickers;

        /**
         * 上传代理生成的视频ID
         */
        public String mUploadVideoId;

        /**
         * The plain setters store their argument as given, null included, and replace the default.
         */
        public Build setUid(String uid) {
            this.mUid = uid;
            return this;
        }

        public Build setVideoId(String videoId) {
            this.mVideoId = videoId;
            return this;
        }

        public Build setVideoPath(String videoPath) {
            this.mVideoPath = videoPath;
            return this;
        }

        public Build setType(String type) {
            this.mType = type;
            return this;
        }

        public Build setMusicPath(String musicPath) {
            this.mMusicPath = musicPath;
            return this;
        }

        public Build setCoverPath(String coverPath) {
            this.mCoverPath = coverPath;
            return this;
        }

        public Build setExpression(ExpressionInfo expression) {
            this.mExpression = expression;
            return this;
        }

        public Build setLastMusicExpFinishTime(long lastMusicExpFinishTime) {
            this.mLastMusicExpFinishTime = lastMusicExpFinishTime;
            return this;
        }

        public Build setMusicExpPlayState(int musicExpPlayState) {
            this.mMusicExpPlayState = musicExpPlayState;
            return this;
        }

        /**
         * Replaces the contents of the existing list and keeps the same list object. A null
         * argument leaves the current points unchanged, and an empty list clears them.
         */
        public Build setPointTime(List<String> pointTimes) {
            if (pointTimes != null) {
                this.mPointTime.clear();
                this.mPointTime.addAll(pointTimes);
            }
            return this;
        }

        public Build setBeautyIntensity(float beautyIntensity) {
            this.mBeautyIntensity = beautyIntensity;
            return this;
        }

        public Build setThinFaceParams(float thinFaceParams) {
            this.mThinFaceParams = thinFaceParams;
            return this;
        }

        public Build setThinLegParams(float thinLegParams) {
            this.mThinLegParams = thinLegParams;
            return this;
        }

        public Build setMusicName(String musicName) {
            this.mMusicName = musicName;
            return this;
        }

        public Build setTopic(String topic) {
            this.mTopic = topic;
            return this;
        }

        public Build setSaveMode(int saveMode) {
            this.mSaveMode = saveMode;
            return this;
        }

        public Build setVideoEffectBoard(VideoEffectBoardDataInfo videoEffectBoardDataInfo) {
            this.mVideoEffectBoardDataInfo = videoEffectBoardDataInfo;
            return this;
        }

        public Build setTinyCover(String tinyCover) {
            this.mTinyCover = tinyCover;
            return this;
        }

        public Build setVideoType(String videoType) {
            this.mVideoType = videoType;
            return this;
        }

        public Build setMusicId(long musicId) {
            this.mMusicId = musicId;
            return this;
        }

        /**
         * The parameter has the field's name, so this. is needed to reach the field.
         */
        public Build setMusicSinger(String mMusicSinger) {
            this.mMusicSinger = mMusicSinger;
            return this;
        }

        /**
         * Same rule as setPointTime: null is ignored, an empty list clears, and the list object
         * itself is kept.
         */
        public Build setSpecialEffectInfo(List<SpecialEffectInfo> specialEffectInfo) {
            if (specialEffectInfo != null) {
                this.mSpecialEffectInfo.clear();
                this.mSpecialEffectInfo.addAll(specialEffectInfo);
            }
            return this;
        }

        public Build setEditMusicInfo(EditMusicInfo editMusicInfo) {
            this.mEditMusicInfo = editMusicInfo;
            return this;
        }

        public Build setOrginConver(String orginConver) {
            this.mOrginConver = orginConver;
            return this;
        }

        /**
         * Appends instead of replacing, so calling it twice with [a] leaves [a, a]. A list that
         * BlankUtil.isBlank reports blank changes nothing.
         */
        public Build setShadowPaths(List<String> shadowPaths) {
            if (!BlankUtil.isBlank(shadowPaths)) {
                mShadowPaths.addAll(shadowPaths);
            }
            return this;
        }

        public Build setDpi(String dpi) {
            this.mDpi = dpi;
            return this;
        }

        public Build setRecordDuration(int recordDuration) {
            this.mRecordDuration = recordDuration;
            return this;
        }

        public Build setMusicStartTime(int startTime) {
            this.mMusicStartTime = startTime;
            return this;
        }

        public Build setHasStickers(boolean hasStickers) {
            this.hasStickers = hasStickers;
            return this;
        }

        public Build setUploadVideoId(String uploadVideoId) {
            this.mUploadVideoId = uploadVideoId;
            return this;
        }

        /**
         * Each call creates a new SketchInfo, and every result shares this builder's three lists.
         */
        public SketchInfo build() {
            return new SketchInfo(this);
        }
    }

    /**
     * Only auto-saved drafts (mode 1) lose mTinyCover. Handle and upload drafts keep it, and
     * checkVaild requires it in those modes.
     */
    public void resetHandlePart() {
        if (mSaveMode == SKETCH_SAVE_MODE_AUTO) {
            mTinyCover = "";
        }
    }

    /**
     * 校验草稿是否合法
     */
    public boolean checkVaild() {
        // The draft folder is the draft root joined with mVideoId. If that folder is missing, the
        // check fails at once without looking further.
        String draftDir = DraftPathUtils.getDraftDir() + File.separator + mVideoId;
        if (!FileUtil.isFileExist(draftDir)) {
            return false;
        }
        // The camera subfolder must hold a file ending in .mp4, as judged by
        // FileCheckUtils.hasFileWithSuffix.
        File file = new File(draftDir + File.separator + "camera");
        if (!FileCheckUtils.hasFileWithSuffix(file, ".mp4")) {
            return false;
        }
        // The cover subfolder must hold a .jpg file.
        if (!FileCheckUtils.hasFileWithSuffix(new File(draftDir + File.separator + "cover"), ".jpg")) {
            return false;
        }
        // Handle and upload drafts must also have camera/<mVideoId>.mp4 (for example
        // camera/123.mp4 when mVideoId is "123"), plus an mTinyCover path that is non-empty and
        // exists. Both tiny cover failures are logged before returning false.
        if (isHandleMode()) {
            if (!FileCheckUtils.isDirContainFile(file, mVideoId + ".mp4")) {
                return false;
            }
            if (StringUtils.isEmpty(mTinyCover)) {
                MLog.error(TAG, "mTinyCover is null...");
                return false;
            }
            if (!FileUtil.isFileExist(mTinyCover)) {
                MLog.error(TAG, "mTinyCover [" + mTinyCover + "] dont exist");
                return false;
            }
        }
        return true;
    }

    /**
     * True for modes 2 and 3. Auto mode (1) and Build's default of 0 give false.
     */
    public boolean isHandleMode() {
        return mSaveMode == SKETCH_SAVE_MODE_HANDLE || mSaveMode == SKETCH_SAVE_MODE_UPLOAD;
    }

    @Override
    public String toString() {
        return "SketchInfo{" +
                "mStatus=" + mStatus +
                ", mUid='" + mUid + '\'' +
                ", mVideoId='" + mVideoId + '\'' +
                ", mVideoPath='" + mVideoPath + '\'' +
                ", mType='" + mType + '\'' +
                ", mCoverPath='" + mCoverPath + '\'' +
                ", mExpression=" + mExpression +
                ", mLastMusicExpFinishTime=" + mLastMusicExpFinishTime +
                ", mMusicExpPlayState=" + mMusicExpPlayState +
                ", mPointTime=" + mPointTime +
                ", mMusicPath='" + mMusicPath + '\'' +
                ", mMusicName='" + mMusicName + '\'' +
                ", mMusicId=" + mMusicId +
                ", mMusicSinger='" + mMusicSinger + '\'' +
                ", mEditMusicInfo=" + mEditMusicInfo +
                ", mBeautyIntensity=" + mBeautyIntensity +
                ", mThinFaceParams=" + mThinFaceParams +
                ", mThinLegParams=" + mThinLegParams +
                ", mTopic='" + mTopic + '\'' +
                ", mSaveMode=" + mSaveMode +
                ", mOrginConver='" + mOrginConver + '\'' +
                ", mTinyCover='" + mTinyCover + '\'' +
                ", mVideoType='" + mVideoType + '\'' +
                ", mVideoEffectBoardDataInfo=" + mVideoEffectBoardDataInfo +
                ", mSpecialEffectInfo=" + mSpecialEffectInfo +
                ", mShadowPaths=" + mShadowPaths +
                ", mDpi='" + mDpi + '\'' +
                ", mRecordDuration=" + mRecordDuration +
                ", mMusicStartTime=" + mMusicStartTime +
                ", hasStickers=" + hasStickers +
                '}';
    }
}
