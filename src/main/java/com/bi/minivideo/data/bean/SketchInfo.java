/*
 * Holds one saved video sketch (ids, paths, music, beauty and effect settings, save mode) as a
 * Serializable bean whose JSON keys are fixed by Gson annotations. Callers fill a nested Build
 * with chained setters and call build(), whose constructor copies every Build field into a new
 * SketchInfo. Gson-style deserializers can instead create it through the private no-arg
 * constructor. checkVaild then tests whether the sketch's directory under
 * StoragePathUtils.getSketchDir() still holds the expected video and cover files, adding stricter
 * checks when isHandleMode is true. resetHandlePart and isHandleMode both branch on the save-mode
 * constants below.
 */
package com.bi.minivideo.data.bean;

import com.duowan.minivideo.data.bean.SpecialEffectInfo;
import com.duowan.minivideo.data.bean.VideoEffectBoardDataInfo;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.utils.ShortVideoFileUtils;
import com.bi.minivideo.utils.StoragePathUtils;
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

@DontProguardClass
public class SketchInfo implements Serializable {
    /**
     * Save modes stored in mSaveMode: AUTO is the only mode resetHandlePart acts on, while HANDLE
     * and UPLOAD both count as handle mode in isHandleMode. The Build default of 0 matches none of
     * them, so a sketch built without setSaveMode is neither reset nor checked strictly.
     */
    public static final int SKETCH_SAVE_MODE_AUTO = 1;
    public static final int SKETCH_SAVE_MODE_HANDLE = 2;
    public static final int SKETCH_SAVE_MODE_UPLOAD = 3;
    private static final String TAG = "SketchInfo";
    @SerializedName("mStatus")
    public int mStatus;
    @SerializedName("mUid")
    public String mUid;
    @SerializedName("mVideoId")
    public String mVideoId;
    @SerializedName("mVideoPath")
    public String mVideoPath;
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
    @SerializedName("mPointTime")
    public List<String> mPointTime;
    @SerializedName("mMusicPath")
    public String mMusicPath;
    @SerializedName("musicName")
    public String mMusicName;
    @SerializedName("musicId")
    public long mMusicId;
    @SerializedName("musicSinger")
    public String mMusicSinger;
    @SerializedName("editMusicInfo")
    public EditMusicInfo mEditMusicInfo;
    /**
     * The -1 initializers here and on the next two fields match the Build defaults. They also
     * survive Gson deserialization through the no-arg constructor when the JSON lacks the key.
     */
    @SerializedName("beautyIntensity")
    public float mBeautyIntensity = -1f;
    @SerializedName("thinFaceParams")
    public float mThinFaceParams = -1f;
    @SerializedName("thinLegParams")
    public float mThinLegParams = -1f;
    @SerializedName("topic")
    public String mTopic;
    @SerializedName("saveMode")
    public int mSaveMode;
    @SerializedName("orginConver")
    public String mOrginConver;
    @SerializedName("tinyCover")
    public String mTinyCover;
    @SerializedName("videoType")
    public String mVideoType;
    @SerializedName("videoEffectBoardDataInfo")
    public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;
    @SerializedName("specialEffectInfo")
    public List<SpecialEffectInfo> mSpecialEffectInfo;
    /**
     * Starts as an empty list so an instance created by the no-arg constructor from JSON without
     * "shadowPaths" does not hold null.
     */
    @SerializedName("shadowPaths")
    public List<String> mShadowPaths = new ArrayList<>();
    @SerializedName("dpi")
    public String mDpi;
    @SerializedName("record_duration")
    public int mRecordDuration;
    @SerializedName("musicStartTime")
    public int mMusicStartTime;
    @SerializedName("hasStickers")
    public boolean hasStickers;
    @SerializedName("uploadVideoId")
    public String mUploadVideoId;

    /**
     * Lets reflection-based deserializers such as Gson create an instance with the field
     * initializers applied; other callers must supply a Build.
     */
    private SketchInfo() {
    }

    /**
     * Copies all 31 Build fields, but the lists (mPointTime, mSpecialEffectInfo, mShadowPaths) are
     * assigned by reference. The new SketchInfo and its Build therefore share those list objects,
     * and later setter calls on the same Build change this object's lists too.
     */
    public SketchInfo(Build builder) {
        mUid = builder.mUid;
        mVideoId = builder.mVideoId;
        mStatus = builder.mStatus;
        mVideoPath = builder.mVideoPath;
        mType = builder.mType;
        mMusicPath = builder.mMusicPath;
        mCoverPath = builder.mCoverPath;
        mExpression = builder.mExpression;
        mLastMusicExpFinishTime = builder.mLastMusicExpFinishTime;
        mMusicExpPlayState = builder.mMusicExpPlayState;
        mPointTime = builder.mPointTime;
        mBeautyIntensity = builder.mBeautyIntensity;
        mThinFaceParams = builder.mThinFaceParams;
        mThinLegParams = builder.mThinLegParams;
        mMusicName = builder.mMusicName;
        mTopic = builder.mTopic;
        mSaveMode = builder.mSaveMode;
        mVideoEffectBoardDataInfo = builder.mVideoEffectBoardDataInfo;
        mTinyCover = builder.mTinyCover;
        mVideoType = builder.mVideoType;
        mMusicId = builder.mMusicId;
        mMusicSinger = builder.mMusicSinger;
        mSpecialEffectInfo = builder.mSpecialEffectInfo;
        mEditMusicInfo = builder.mEditMusicInfo;
        mOrginConver = builder.mOrginConver;
        mShadowPaths = builder.mShadowPaths;
        mDpi = builder.mDpi;
        mRecordDuration = builder.mRecordDuration;
        mMusicStartTime = builder.mMusicStartTime;
        hasStickers = builder.hasStickers;
        mUploadVideoId = builder.mUploadVideoId;
    }

    /**
     * Only AUTO mode clears mTinyCover to an empty string; HANDLE, UPLOAD and the default mode 0
     * keep it. Non-handle modes skip the tiny-cover checks in checkVaild, so a cleared value does
     * not make such a sketch invalid.
     */
    public void resetHandlePart() {
        if (mSaveMode == SketchInfo.SKETCH_SAVE_MODE_AUTO) {
            mTinyCover = "";
        }
    }

    /**
     * Returns false at the first failed check, so later checks run only when every earlier one
     * passed. All directories are resolved under the sketch directory named by mVideoId.
     */
    public boolean checkVaild() {

        // For example, with mVideoId "abc" this is <sketchDir>/abc, and the folders checked below
        // are <sketchDir>/abc/camera and <sketchDir>/abc/cover.
        String path = StoragePathUtils.getSketchDir() + File.separator + mVideoId;
        if (!FileUtil.isFileExist(path)) {
            return false;
        }
        // the camera folder must hold at least one mp4 file
        File videoDir = new File(path + File.separator + "camera");
        boolean hasMp4 = ShortVideoFileUtils.hasChildContaining(videoDir, ".mp4");
        if (!hasMp4) {
            return false;
        }

        // The cover folder is tested the same way as the camera folder, using ".jpg" in place of
        // ".mp4".
        File coverDir = new File(path + File.separator + "cover");
        boolean hasCover = ShortVideoFileUtils.hasChildContaining(coverDir, ".jpg");
        if (!hasCover) {
            return false;
        }

        // HANDLE and UPLOAD sketches also need the exact file mVideoId + ".mp4" in the camera
        // folder (for "abc", camera/abc.mp4) plus a tiny cover. For AUTO and mode 0 sketches, the
        // two folder checks above are enough.
        if (isHandleMode()) {
            // handled sketches also need the video named after mVideoId and a tiny cover
            boolean hasVideo = ShortVideoFileUtils.hasChildNamed(videoDir, mVideoId + ".mp4");
            if (!hasVideo) {
                return false;
            }

            // An empty tiny cover and a missing tiny-cover file are logged with different
            // messages, so the log shows which of the two checks failed.
            if (StringUtils.isEmpty(mTinyCover)) {
                MLog.error(TAG, "mTinyCover is null...");
                return false;
            }

            // mTinyCover is checked as a path on its own, not relative to the sketch directory, so
            // it must hold a path that FileUtil.isFileExist can resolve directly.
            if (!FileUtil.isFileExist(mTinyCover)) {
                MLog.error(TAG, "mTinyCover [" + mTinyCover + "] dont exist");
                return false;
            }
        }

        return true;
    }

    /**
     * True for modes 2 and 3 only; checkVaild uses it to switch on the stricter file checks.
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

    /**
     * Mutable builder with public fields and chained setters that each return this. Defaults are
     * empty strings for most text fields, and null for mExpression, mMusicSinger, mEditMusicInfo,
     * mVideoEffectBoardDataInfo and mUploadVideoId.
     */
    public static class Build {
        /**
         * These initial values reach the SketchInfo unchanged for any field whose setter is never
         * called.
         */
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
        public List<String> mPointTime = new ArrayList<>();
        public float mBeautyIntensity = -1;
        public float mThinFaceParams = -1;
        public float mThinLegParams = -1;
        public String mMusicName = "";
        public String mTopic = "";
        public int mSaveMode = 0;
        public String mTinyCover = "";
        public String mVideoType = "1";
        public long mMusicId = 0;
        public String mMusicSinger;
        public EditMusicInfo mEditMusicInfo;
        public String mOrginConver = "";
        public VideoEffectBoardDataInfo mVideoEffectBoardDataInfo;
        public List<SpecialEffectInfo> mSpecialEffectInfo = new ArrayList<>();
        public List<String> mShadowPaths = new ArrayList<>();
        public String mDpi = "";
        public int mRecordDuration;
        public int mMusicStartTime;
        public boolean hasStickers;
        public String mUploadVideoId;

        public Build() {
        }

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

        public Build setExpression(ExpressionInfo expressionInfo) {
            this.mExpression = expressionInfo;
            return this;
        }

        public Build setLastMusicExpFinishTime(long expFinishTime) {
            this.mLastMusicExpFinishTime = expFinishTime;
            return this;
        }

        public Build setMusicExpPlayState(int state) {
            this.mMusicExpPlayState = state;
            return this;
        }

        /**
         * Replaces the list contents in place rather than swapping the reference, so a SketchInfo
         * already built from this Build sees the change. A null argument is ignored and keeps the
         * previous points. For example, setPointTime([a]) followed by setPointTime([b]) leaves
         * [b].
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

        public Build setVideoEffectBoard(VideoEffectBoardDataInfo videoEffectBoardDataInfos) {
            this.mVideoEffectBoardDataInfo = videoEffectBoardDataInfos;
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

        public Build setMusicSinger(String musicSinger) {
            this.mMusicSinger = musicSinger;
            return this;
        }

        /**
         * Follows the same in-place replace rule as setPointTime: the contents are cleared and
         * refilled, and a null argument leaves the current list untouched.
         */
        public Build setSpecialEffectInfo(List<SpecialEffectInfo> specialEffectInfos) {
            if (specialEffectInfos != null) {
                this.mSpecialEffectInfo.clear();
                this.mSpecialEffectInfo.addAll(specialEffectInfos);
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
         * Unlike setPointTime, this appends without clearing, so repeated calls accumulate. For
         * example, setShadowPaths([a]) then setShadowPaths([b]) gives [a, b]. Arguments that
         * BlankUtil.isBlank rejects are ignored.
         */
        public Build setShadowPaths(List<String> paths) {
            if (!BlankUtil.isBlank(paths)) {
                mShadowPaths.addAll(paths);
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

        public Build setMusicStartTime(int musicStartTime) {
            this.mMusicStartTime = musicStartTime;
            return this;
        }

        public Build setHasStickers(boolean hasStickers) {
            this.hasStickers = hasStickers;
            return this;
        }

        public Build setUploadVideoId(String videoId) {
            this.mUploadVideoId = videoId;
            return this;
        }

        /**
         * Each call returns a new SketchInfo, but every instance built from the same Build shares
         * that Build's three list objects.
         */
        public SketchInfo build() {
            return new SketchInfo(this);
        }
    }
}
