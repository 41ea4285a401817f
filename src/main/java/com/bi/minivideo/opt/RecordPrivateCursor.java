/*
 * Turns a RecordPrivate into one native put inside an ObjectBox transaction. The nested factory
 * makes a cursor for a transaction and native cursor handle. put then saves a pending parent
 * LocalVideo through a separate cursor, streams the fields through the collect calls, and writes
 * the store-assigned id and the store back into the entity. Property ids are read from
 * RecordPrivate_ once, at class load, into the __ID_ constants that the collect calls pass.
 */
package com.bi.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes a RecordPrivate in several collect calls that together make one put: strings four at a
 * time, whole numbers (int, long, boolean as 1 or 0) four at a time, then floats, the last call
 * carrying the parent id and PUT_FLAG_COMPLETE. Each property of RecordPrivate_ but id has its slot.
 */
public final class RecordPrivateCursor extends Cursor<RecordPrivate> {

    /**
     * Builds a new cursor on each call and passes the store on, so put can later set it on each
     * entity.
     */
    @Internal
    static final class RecordPrivateCursorFactory implements CursorFactory<RecordPrivate> {
        @Override
        public Cursor<RecordPrivate> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RecordPrivateCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Each __ID_ constant below copies the property id of the matching RecordPrivate_ property,
     * not its ordinal, once at class load, so put only reads plain ints.
     */
    private static final RecordPrivate_.RecordPrivateIdGetter ID_GETTER = RecordPrivate_.__ID_GETTER;
    private static final int __ID_timestamp = RecordPrivate_.timestamp.id;
    private static final int __ID_modify = RecordPrivate_.modify.id;
    private static final int __ID_owner = RecordPrivate_.owner.id;
    private static final int __ID_src = RecordPrivate_.src.id;
    private static final int __ID_videoName = RecordPrivate_.videoName.id;
    private static final int __ID_videoType = RecordPrivate_.videoType.id;
    private static final int __ID_resourceType = RecordPrivate_.resourceType.id;
    private static final int __ID_extendInfo = RecordPrivate_.extendInfo.id;
    private static final int __ID_width = RecordPrivate_.width.id;
    private static final int __ID_height = RecordPrivate_.height.id;
    private static final int __ID_mTempBackMusicPath = RecordPrivate_.mTempBackMusicPath.id;
    private static final int __ID_mBackMusicPath = RecordPrivate_.mBackMusicPath.id;
    private static final int __ID_mMagicAudioPath = RecordPrivate_.mMagicAudioPath.id;
    private static final int __ID_mMagicAudioStartTime = RecordPrivate_.mMagicAudioStartTime.id;
    private static final int __ID_mTopicNames = RecordPrivate_.mTopicNames.id;
    private static final int __ID_province = RecordPrivate_.province.id;
    private static final int __ID_city = RecordPrivate_.city.id;
    private static final int __ID_district = RecordPrivate_.district.id;
    private static final int __ID_street = RecordPrivate_.street.id;
    private static final int __ID_location = RecordPrivate_.location.id;
    private static final int __ID_mBeautyIntensity = RecordPrivate_.mBeautyIntensity.id;
    private static final int __ID_mThinFace = RecordPrivate_.mThinFace.id;
    private static final int __ID_mCameraFacing = RecordPrivate_.mCameraFacing.id;
    private static final int __ID_mExpressionPath = RecordPrivate_.mExpressionPath.id;
    private static final int __ID_mFilterId = RecordPrivate_.mFilterId.id;
    private static final int __ID_mFilterPath = RecordPrivate_.mFilterPath.id;
    private static final int __ID_mFilterName = RecordPrivate_.mFilterName.id;
    private static final int __ID_mMusicPath = RecordPrivate_.mMusicPath.id;
    private static final int __ID_mMusicBtnIconUrl = RecordPrivate_.mMusicBtnIconUrl.id;
    private static final int __ID_mBeatConfigPath = RecordPrivate_.mBeatConfigPath.id;
    private static final int __ID_mMusicName = RecordPrivate_.mMusicName.id;
    private static final int __ID_mMusicStartTime = RecordPrivate_.mMusicStartTime.id;
    private static final int __ID_mMusicSource = RecordPrivate_.mMusicSource.id;
    private static final int __ID_mMusicId = RecordPrivate_.mMusicId.id;
    private static final int __ID_mLocalMusic = RecordPrivate_.mLocalMusic.id;
    private static final int __ID_mCaptureDuration = RecordPrivate_.mCaptureDuration.id;
    private static final int __ID_mBreakPoints = RecordPrivate_.mBreakPoints.id;
    private static final int __ID_mLastTime = RecordPrivate_.mLastTime.id;
    private static final int __ID_mAudioLastTime = RecordPrivate_.mAudioLastTime.id;
    private static final int __ID_mCaptureMaxTimeMode = RecordPrivate_.mCaptureMaxTimeMode.id;
    private static final int __ID_mCaptureMaxTime = RecordPrivate_.mCaptureMaxTime.id;
    private static final int __ID_mBreakPointTimes = RecordPrivate_.mBreakPointTimes.id;
    private static final int __ID_mGameDataList = RecordPrivate_.mGameDataList.id;
    private static final int __ID_mSpeedMode = RecordPrivate_.mSpeedMode.id;
    private static final int __ID_isFacing = RecordPrivate_.isFacing.id;
    private static final int __ID_mSaveVideoPath = RecordPrivate_.mSaveVideoPath.id;
    private static final int __ID_mSaveVideoFileName = RecordPrivate_.mSaveVideoFileName.id;
    private static final int __ID_mExpressionId = RecordPrivate_.mExpressionId.id;
    private static final int __ID_mExpressionType = RecordPrivate_.mExpressionType.id;
    private static final int __ID_mResourceType = RecordPrivate_.mResourceType.id;
    private static final int __ID_mShadowPicturePaths = RecordPrivate_.mShadowPicturePaths.id;
    private static final int __ID_mMagicAudioListJson = RecordPrivate_.mMagicAudioListJson.id;
    private static final int __ID_mHasGameExpression = RecordPrivate_.mHasGameExpression.id;
    private static final int __ID_mVoiceVolume = RecordPrivate_.mVoiceVolume.id;
    private static final int __ID_mMusicVolume = RecordPrivate_.mMusicVolume.id;
    private static final int __ID_mAudioVolume = RecordPrivate_.mAudioVolume.id;
    private static final int __ID_selectedTabInEP = RecordPrivate_.selectedTabInEP.id;
    private static final int __ID_mEnableAudioRecord = RecordPrivate_.mEnableAudioRecord.id;
    private static final int __ID_mCoverPath = RecordPrivate_.mCoverPath.id;
    private static final int __ID_waitSignal = RecordPrivate_.waitSignal.id;
    private static final int __ID_gameDetailMap = RecordPrivate_.gameDetailMap.id;
    private static final int __ID_gameDetail = RecordPrivate_.gameDetail.id;
    private static final int __ID_materialType = RecordPrivate_.materialType.id;
    private static final int __ID_materialId = RecordPrivate_.materialId.id;
    private static final int __ID_inspirations = RecordPrivate_.inspirations.id;
    private static final int __ID_inspirationsMap = RecordPrivate_.inspirationsMap.id;
    private static final int __ID_mAudioBreakPointTimes = RecordPrivate_.mAudioBreakPointTimes.id;
    private static final int __ID_mEnterRecordFrom = RecordPrivate_.mEnterRecordFrom.id;
    /**
     * put takes the value for this property from parent.getTargetId(), not from a field of the
     * entity.
     */
    private static final int __ID_parentId = RecordPrivate_.parentId.id;
    private static final int __ID_mCoverTimeStamp = RecordPrivate_.mCoverTimeStamp.id;
    private static final int __ID_mBigEye = RecordPrivate_.mBigEye.id;
    private static final int __ID_mMusicExpressionId = RecordPrivate_.mMusicExpressionId.id;
    private static final int __ID_ofDetailMap = RecordPrivate_.ofDetailMap.id;
    private static final int __ID_expressionExtendinfo = RecordPrivate_.expressionExtendinfo.id;
    private static final int __ID_musicHashTag = RecordPrivate_.musicHashTag.id;
    private static final int __ID_materialHashTag = RecordPrivate_.materialHashTag.id;

    /**
     * Binds the cursor to the transaction, the native handle and the RecordPrivate_ entity info.
     */
    public RecordPrivateCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RecordPrivate_.__INSTANCE, boxStore);
    }

    /**
     * Delegates to RecordPrivate_'s id getter.
     */
    @Override
    public final long getId(RecordPrivate entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Returns the id the store uses for entity; for a new object with id 0, this is the newly
     * assigned id. Every numeric and float field is written on each put, while null string fields
     * are left out.
     */
    @Override
    public final long put(RecordPrivate entity) {
        // The parent is stored first, so that a new target has an id before parentId is written.
        ToOne<LocalVideo> parent = entity.parent;
        // Runs only when parent exists and its ToOne reports a target that must be put; otherwise
        // the current target id is used as is.
        if (parent != null && parent.internalRequiresPutTarget()) {
            // A cursor for LocalVideo in the same transaction; the finally block closes it even if
            // internalPutTarget throws.
            Cursor<LocalVideo> targetCursor = getRelationTargetCursor(LocalVideo.class);
            try {
                parent.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // PUT_FLAG_FIRST opens the put, and the key is 0 on every call but the last. A null string
        // passes property id 0 with null, which turns that slot into a no-op. For example, with
        // videoName null, the third pair becomes (0, null) and nothing is stored for videoName.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                entity.owner != null ? __ID_owner : 0, entity.owner,
                entity.src != null ? __ID_src : 0, entity.src,
                entity.videoName != null ? __ID_videoName : 0, entity.videoName,
                entity.extendInfo != null ? __ID_extendInfo : 0, entity.extendInfo);
        collect400000(cursor, 0, 0,
                entity.mTempBackMusicPath != null ? __ID_mTempBackMusicPath : 0, entity.mTempBackMusicPath,
                entity.mBackMusicPath != null ? __ID_mBackMusicPath : 0, entity.mBackMusicPath,
                entity.mMagicAudioPath != null ? __ID_mMagicAudioPath : 0, entity.mMagicAudioPath,
                entity.mTopicNames != null ? __ID_mTopicNames : 0, entity.mTopicNames);
        // These location strings are written on every put, but copyFrom does not copy them, so a
        // copied record stores whatever the new object holds, which is null unless set after
        // copying.
        collect400000(cursor, 0, 0,
                entity.province != null ? __ID_province : 0, entity.province,
                entity.city != null ? __ID_city : 0, entity.city,
                entity.district != null ? __ID_district : 0, entity.district,
                entity.street != null ? __ID_street : 0, entity.street);
        collect400000(cursor, 0, 0,
                entity.location != null ? __ID_location : 0, entity.location,
                entity.mExpressionPath != null ? __ID_mExpressionPath : 0, entity.mExpressionPath,
                entity.mFilterId != null ? __ID_mFilterId : 0, entity.mFilterId,
                entity.mFilterPath != null ? __ID_mFilterPath : 0, entity.mFilterPath);
        // mBeatConfigPath is also outside copyFrom, so a copy's put leaves it out unless it is set
        // separately.
        collect400000(cursor, 0, 0,
                entity.mFilterName != null ? __ID_mFilterName : 0, entity.mFilterName,
                entity.mMusicPath != null ? __ID_mMusicPath : 0, entity.mMusicPath,
                entity.mMusicBtnIconUrl != null ? __ID_mMusicBtnIconUrl : 0, entity.mMusicBtnIconUrl,
                entity.mBeatConfigPath != null ? __ID_mBeatConfigPath : 0, entity.mBeatConfigPath);
        collect400000(cursor, 0, 0,
                entity.mMusicName != null ? __ID_mMusicName : 0, entity.mMusicName,
                entity.mBreakPointTimes != null ? __ID_mBreakPointTimes : 0, entity.mBreakPointTimes,
                entity.mGameDataList != null ? __ID_mGameDataList : 0, entity.mGameDataList,
                entity.mSaveVideoPath != null ? __ID_mSaveVideoPath : 0, entity.mSaveVideoPath);
        collect400000(cursor, 0, 0,
                entity.mSaveVideoFileName != null ? __ID_mSaveVideoFileName : 0, entity.mSaveVideoFileName,
                entity.mExpressionId != null ? __ID_mExpressionId : 0, entity.mExpressionId,
                entity.mExpressionType != null ? __ID_mExpressionType : 0, entity.mExpressionType,
                entity.mResourceType != null ? __ID_mResourceType : 0, entity.mResourceType);
        // mCoverPath starts as "" in RecordPrivate, so it is written unless set to null.
        collect400000(cursor, 0, 0,
                entity.mShadowPicturePaths != null ? __ID_mShadowPicturePaths : 0, entity.mShadowPicturePaths,
                entity.mMagicAudioListJson != null ? __ID_mMagicAudioListJson : 0, entity.mMagicAudioListJson,
                entity.mCoverPath != null ? __ID_mCoverPath : 0, entity.mCoverPath,
                entity.gameDetailMap != null ? __ID_gameDetailMap : 0, entity.gameDetailMap);
        collect400000(cursor, 0, 0,
                entity.gameDetail != null ? __ID_gameDetail : 0, entity.gameDetail,
                entity.materialType != null ? __ID_materialType : 0, entity.materialType,
                entity.materialId != null ? __ID_materialId : 0, entity.materialId,
                entity.inspirations != null ? __ID_inspirations : 0, entity.inspirations);
        // Only three strings remain for this batch, so the fourth slot is filled with (0, null).
        collect400000(cursor, 0, 0,
                entity.inspirationsMap != null ? __ID_inspirationsMap : 0, entity.inspirationsMap,
                entity.mAudioBreakPointTimes != null ? __ID_mAudioBreakPointTimes : 0, entity.mAudioBreakPointTimes,
                entity.mEnterRecordFrom != null ? __ID_mEnterRecordFrom : 0, entity.mEnterRecordFrom,
                0, null);
        // Four long slots: int fields widen to long, and primitives go in without a null check, so
        // zero values are stored too.
        collect004000(cursor, 0, 0,
                __ID_timestamp, entity.timestamp,
                __ID_modify, entity.modify,
                __ID_videoType, entity.videoType,
                __ID_resourceType, entity.resourceType);
        collect004000(cursor, 0, 0,
                __ID_width, entity.width,
                __ID_height, entity.height,
                __ID_mMagicAudioStartTime, entity.mMagicAudioStartTime,
                __ID_mCameraFacing, entity.mCameraFacing);
        // mMusicId is a long while its neighbours are ints; all of them share the same long slots.
        collect004000(cursor, 0, 0,
                __ID_mMusicStartTime, entity.mMusicStartTime,
                __ID_mMusicSource, entity.mMusicSource,
                __ID_mMusicId, entity.mMusicId,
                __ID_mLocalMusic, entity.mLocalMusic);
        collect004000(cursor, 0, 0,
                __ID_mCaptureDuration, entity.mCaptureDuration,
                __ID_mBreakPoints, entity.mBreakPoints,
                __ID_mLastTime, entity.mLastTime,
                __ID_mAudioLastTime, entity.mAudioLastTime);
        collect004000(cursor, 0, 0,
                __ID_mCaptureMaxTimeMode, entity.mCaptureMaxTimeMode,
                __ID_mCaptureMaxTime, entity.mCaptureMaxTime,
                __ID_mSpeedMode, entity.mSpeedMode,
                __ID_isFacing, entity.isFacing);
        // Booleans have no slot type of their own here: true goes as 1L and false as 0L.
        collect004000(cursor, 0, 0,
                __ID_mHasGameExpression, entity.mHasGameExpression ? 1L : 0L,
                __ID_selectedTabInEP, entity.selectedTabInEP,
                __ID_mEnableAudioRecord, entity.mEnableAudioRecord ? 1L : 0L,
                __ID_waitSignal, entity.waitSignal);
        // Two long slots, three float slots and three double slots; only the floats are used here,
        // and the rest carry id 0 and are skipped.
        collect002033(cursor, 0, 0, 0, 0L, 0, 0L,
                __ID_mBeautyIntensity, entity.mBeautyIntensity,
                __ID_mThinFace, entity.mThinFace,
                __ID_mVoiceVolume, entity.mVoiceVolume,
                0, 0d, 0, 0d, 0, 0d);
        // Batches need not follow type order: these strings come after the numeric calls and
        // belong to the same put.
        collect400000(cursor, 0, 0,
                entity.mMusicExpressionId != null ? __ID_mMusicExpressionId : 0, entity.mMusicExpressionId,
                entity.ofDetailMap != null ? __ID_ofDetailMap : 0, entity.ofDetailMap,
                entity.expressionExtendinfo != null ? __ID_expressionExtendinfo : 0, entity.expressionExtendinfo,
                entity.musicHashTag != null ? __ID_musicHashTag : 0, entity.musicHashTag);
        // Two long fields; the last two slots are unused.
        collect004000(cursor, 0, 0,
                __ID_mCoverTimeStamp, entity.mCoverTimeStamp,
                __ID_materialHashTag, entity.materialHashTag,
                0, 0L,
                0, 0L);
        // Only mBigEye fills a slot in this call.
        collect002033(cursor, 0, 0, 0, 0L, 0, 0L,
                __ID_mBigEye, entity.mBigEye,
                0, 0f,
                0, 0f,
                0, 0d, 0, 0d, 0, 0d);
        // PUT_FLAG_COMPLETE ends the put, and entity.id goes in as the key. parentId is 0 when
        // parent is null and otherwise is the target id, which is already set if the target was
        // put above. For example, a new parent saved with id 7 makes parentId 7 here. The call
        // returns the stored id.
        long __assignedId = collect002033(cursor, entity.id, PUT_FLAG_COMPLETE,
                __ID_parentId, parent != null ? parent.getTargetId() : 0L, 0, 0L,
                __ID_mMusicVolume, entity.mMusicVolume,
                __ID_mAudioVolume, entity.mAudioVolume,
                0, 0f,
                0, 0d, 0, 0d, 0, 0d);
        // Writing the id back means a later put of the same object updates it instead of adding a
        // new one.
        entity.id = __assignedId;
        // Records the store this entity now belongs to in RecordPrivate's transient field, so the
        // value itself is never persisted.
        entity.__boxStore = boxStoreForEntities;
        return __assignedId;
    }
}
