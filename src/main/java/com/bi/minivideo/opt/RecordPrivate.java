/*
 * Stores a flat set of strings, numbers and flags as one ObjectBox entity, linked through parent
 * to a LocalVideo. Instances come from the no-arg constructor, which stamps timestamp and modify
 * with the current time, or from the copy constructor, which copies most fields through copyFrom
 * and then a few more of its own. RecordPrivateCursor writes the fields out and sets __boxStore
 * after each put.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class RecordPrivate extends BaseEntity {
    /**
     * Transient, so it is not stored; RecordPrivateCursor.put sets it to the store the entity was
     * last put into.
     */
    transient BoxStore __boxStore;

    /**
     * Runs copyFrom first, then copies seven fields that copyFrom leaves alone. It does not call
     * the no-arg constructor, so with a null record, timestamp and modify stay 0 and only the
     * field initializers apply; parent is always a new ToOne of its own, never the source's link.
     */
    public RecordPrivate(RecordPrivate record) {
        copyFrom(record);
        if (record == null) {
            return;
        }
        this.mCoverTimeStamp = record.mCoverTimeStamp;
        this.mBigEye = record.mBigEye;
        this.mMusicExpressionId = record.mMusicExpressionId;
        this.ofDetailMap = record.ofDetailMap;
        this.expressionExtendinfo = record.expressionExtendinfo;
        this.musicHashTag = record.musicHashTag;
        this.materialHashTag = record.materialHashTag;
    }

    /**
     * Overwrites this object's fields with those of record, sharing String references; a null
     * record leaves everything as it was. Fields not copied are province, city, district, street,
     * location, mBeatConfigPath, parent, __boxStore and the seven fields the copy constructor
     * adds, so calling copyFrom alone keeps those at their current values.
     */
    public void copyFrom(RecordPrivate record) {
        if (record == null) {
            return;
        }
        this.timestamp = record.timestamp;
        this.modify = record.modify;
        this.owner = record.owner;
        this.src = record.src;
        this.videoName = record.videoName;
        this.videoType = record.videoType;
        this.resourceType = record.resourceType;
        this.extendInfo = record.extendInfo;
        this.width = record.width;
        this.height = record.height;
        this.mBeautyIntensity = record.mBeautyIntensity;
        this.mThinFace = record.mThinFace;
        this.mCameraFacing = record.mCameraFacing;
        this.mExpressionPath = record.mExpressionPath;
        this.mFilterId = record.mFilterId;
        this.mFilterPath = record.mFilterPath;
        this.mFilterName = record.mFilterName;
        this.mMusicPath = record.mMusicPath;
        this.mMusicName = record.mMusicName;
        this.mMusicBtnIconUrl = record.mMusicBtnIconUrl;
        this.mMusicStartTime = record.mMusicStartTime;
        this.mMusicSource = record.mMusicSource;
        this.mMusicId = record.mMusicId;
        this.mLocalMusic = record.mLocalMusic;
        this.mCaptureDuration = record.mCaptureDuration;
        this.mBreakPoints = record.mBreakPoints;
        this.mLastTime = record.mLastTime;
        this.mAudioLastTime = record.mAudioLastTime;
        this.mCaptureMaxTimeMode = record.mCaptureMaxTimeMode;
        this.mCaptureMaxTime = record.mCaptureMaxTime;
        this.mGameDataList = record.mGameDataList;
        this.mBreakPointTimes = record.mBreakPointTimes;
        this.mSpeedMode = record.mSpeedMode;
        this.isFacing = record.isFacing;
        this.mSaveVideoPath = record.mSaveVideoPath;
        this.mSaveVideoFileName = record.mSaveVideoFileName;
        this.mCoverPath = record.mCoverPath;
        this.mExpressionId = record.mExpressionId;
        this.mExpressionType = record.mExpressionType;
        this.mResourceType = record.mResourceType;
        this.mShadowPicturePaths = record.mShadowPicturePaths;
        this.mTempBackMusicPath = record.mTempBackMusicPath;
        this.mBackMusicPath = record.mBackMusicPath;
        this.mMagicAudioPath = record.mMagicAudioPath;
        this.mMagicAudioStartTime = record.mMagicAudioStartTime;
        this.mTopicNames = record.mTopicNames;
        this.mMagicAudioListJson = record.mMagicAudioListJson;
        this.mVoiceVolume = record.mVoiceVolume;
        this.mMusicVolume = record.mMusicVolume;
        this.mAudioVolume = record.mAudioVolume;
        this.mHasGameExpression = record.mHasGameExpression;
        this.selectedTabInEP = record.selectedTabInEP;
        this.mEnableAudioRecord = record.mEnableAudioRecord;
        this.waitSignal = 0;
        this.gameDetailMap = record.gameDetailMap;
        this.gameDetail = record.gameDetail;
        this.materialType = record.materialType;
        this.materialId = record.materialId;
        this.inspirationsMap = record.inspirationsMap;
        this.inspirations = record.inspirations;
        this.mAudioBreakPointTimes = record.mAudioBreakPointTimes;
        this.mEnterRecordFrom = record.mEnterRecordFrom;
    }

    /**
     * The chained assignment gives both fields the same millisecond, so a fresh record has modify
     * equal to timestamp.
     */
    public RecordPrivate() {
        timestamp = modify = System.currentTimeMillis();
    }

    /**
     * Each instance owns its ToOne, built with this object as the source. RecordPrivateCursor.put
     * saves the target first when needed and writes the target id as parentId.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, RecordPrivate_.parent);
    /**
     * Starts as an empty string rather than null. RecordPrivateCursor.put skips null strings, so
     * fields initialized to "" (src, mCoverPath, gameDetail and others) are written unless set to
     * null, while fields left null are not.
     */
    public String src = "";

    public String videoName;

    public int videoType;

    public int resourceType;

    public String extendInfo;

    public String city;

    public String district;

    public String location;

    public String province;

    public String street;

    public int width;

    public int height;

    public long modify;

    public long timestamp;

    public String owner;

    /**
     * Nonzero defaults: a new record starts with 0.5f here and 0.4f for mThinFace, while the three
     * volume floats start at 0.
     */
    public float mBeautyIntensity = 0.5f;

    public float mThinFace = 0.4f;

    public int mCameraFacing;

    public String mCoverPath = "";

    public String mExpressionPath;

    public int selectedTabInEP;

    public String mExpressionId;

    public String mExpressionType;

    public String mResourceType;

    public String mFilterId;

    public String mFilterPath;

    public String mFilterName;

    public String mMusicPath;

    public String mMusicName;

    public String mMusicBtnIconUrl;

    public String mMagicAudioPath;

    public int mMagicAudioStartTime;

    public String mMagicAudioListJson;

    public String mTopicNames;

    public float mVoiceVolume;

    public float mMusicVolume;

    public float mAudioVolume;

    /**
     * RecordPrivateCursor stores this and mEnableAudioRecord as 1 or 0.
     */
    public boolean mHasGameExpression;

    public String mGameDataList;

    public long mMusicId;

    public int mLocalMusic;

    public long mCaptureDuration;

    public int mBreakPoints;

    public long mLastTime;

    public long mAudioLastTime;

    public int mMusicStartTime;

    public int mMusicSource;

    public int mCaptureMaxTimeMode;

    public int mCaptureMaxTime;

    public String mBreakPointTimes;

    public String mAudioBreakPointTimes;

    public int mSpeedMode;
    public int isFacing;

    public String mSaveVideoPath;
    public String mSaveVideoFileName;

    public boolean mEnableAudioRecord;

    public String mShadowPicturePaths;

    public String mTempBackMusicPath;

    public String mBackMusicPath;

    public String mBeatConfigPath;

    /**
     * Starts at 0 and is reset to 0 by copyFrom, so a copy never carries the source's value.
     */
    public int waitSignal = 0;

    //游戏信息
    public String gameDetail = "";
    public String gameDetailMap = "";

    public String materialType = "";

    public String materialId = "";

    public String inspirations = "";
    public String inspirationsMap = "";

    public String mEnterRecordFrom;

    /**
     * These seven fields are copied only by the copy constructor, not by copyFrom.
     */
    public long mCoverTimeStamp = 0;
    public float mBigEye = 0f;
    public String mMusicExpressionId = "";
    public String ofDetailMap = "";
    public String expressionExtendinfo = "";
    public String musicHashTag = "";
    public long materialHashTag = 0;
}
