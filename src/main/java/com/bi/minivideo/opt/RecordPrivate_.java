package com.bi.minivideo.opt;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Static metadata for RecordPrivate: its names, entity id, one Property per stored field, the id
 * getter, the cursor factory and the relation to LocalVideo. Static fields initialise in textual
 * order, so their order in this class matters.
 */
public final class RecordPrivate_ implements EntityInfo<RecordPrivate> {

    public static final String __DB_NAME = "RecordPrivate";

    /**
     * Must equal the literal returned by getEntityId.
     */
    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "RecordPrivate";

    public static final Class<RecordPrivate> __ENTITY_CLASS = RecordPrivate.class;

    /**
     * RecordPrivateCursor instances are created through this factory.
     */
    public static final CursorFactory<RecordPrivate> __CURSOR_FACTORY = new RecordPrivateCursor.RecordPrivateCursorFactory();

    @Internal
    static final RecordPrivateIdGetter __ID_GETTER = new RecordPrivateIdGetter();

    /**
     * Declared above every Property because static fields initialise top to bottom. Moved below
     * them, each Property would receive a null entity.
     */
    public static final RecordPrivate_ __INSTANCE = new RecordPrivate_();

    /**
     * Arguments are ordinal, property id, Java type and name. The trailing true and "id" mark this
     * as the id column, stored under the name "id". The ordinal equals the property's index in
     * __ALL_PROPERTIES. The property id is the column id a cursor writes under, as
     * VideoPlayStatusCursor shows.
     */
    public static final Property<RecordPrivate> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<RecordPrivate> timestamp =
            new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

    public static final Property<RecordPrivate> modify =
            new Property<>(__INSTANCE, 2, 3, long.class, "modify");

    /**
     * Property ids do not follow ordinal order: owner sits at ordinal 3 with id 40, while its
     * neighbours have ids 3 and 4. Never derive one from the other. Changing an id sends reads and
     * writes for that field to a different column.
     */
    public static final Property<RecordPrivate> owner =
            new Property<>(__INSTANCE, 3, 40, String.class, "owner");

    public static final Property<RecordPrivate> src =
            new Property<>(__INSTANCE, 4, 4, String.class, "src");

    public static final Property<RecordPrivate> videoName =
            new Property<>(__INSTANCE, 5, 5, String.class, "videoName");

    public static final Property<RecordPrivate> videoType =
            new Property<>(__INSTANCE, 6, 6, int.class, "videoType");

    public static final Property<RecordPrivate> resourceType =
            new Property<>(__INSTANCE, 7, 7, int.class, "resourceType");

    public static final Property<RecordPrivate> extendInfo =
            new Property<>(__INSTANCE, 8, 8, String.class, "extendInfo");

    public static final Property<RecordPrivate> width =
            new Property<>(__INSTANCE, 9, 9, int.class, "width");

    public static final Property<RecordPrivate> height =
            new Property<>(__INSTANCE, 10, 10, int.class, "height");

    /**
     * Ordinals run from 0 to 69 without gaps, but property ids skip values; here 59 follows 10. A
     * new property takes the next ordinal and an id no other property of this entity uses.
     */
    public static final Property<RecordPrivate> mTempBackMusicPath =
            new Property<>(__INSTANCE, 11, 59, String.class, "mTempBackMusicPath");

    public static final Property<RecordPrivate> mBackMusicPath =
            new Property<>(__INSTANCE, 12, 45, String.class, "mBackMusicPath");

    public static final Property<RecordPrivate> mMagicAudioPath =
            new Property<>(__INSTANCE, 13, 46, String.class, "mMagicAudioPath");

    public static final Property<RecordPrivate> mMagicAudioStartTime =
            new Property<>(__INSTANCE, 14, 47, int.class, "mMagicAudioStartTime");

    public static final Property<RecordPrivate> mTopicNames =
            new Property<>(__INSTANCE, 15, 55, String.class, "mTopicNames");

    public static final Property<RecordPrivate> province =
            new Property<>(__INSTANCE, 16, 11, String.class, "province");

    public static final Property<RecordPrivate> city =
            new Property<>(__INSTANCE, 17, 12, String.class, "city");

    public static final Property<RecordPrivate> district =
            new Property<>(__INSTANCE, 18, 13, String.class, "district");

    public static final Property<RecordPrivate> street =
            new Property<>(__INSTANCE, 19, 14, String.class, "street");

    public static final Property<RecordPrivate> location =
            new Property<>(__INSTANCE, 20, 15, String.class, "location");

    public static final Property<RecordPrivate> mBeautyIntensity =
            new Property<>(__INSTANCE, 21, 32, float.class, "mBeautyIntensity");

    public static final Property<RecordPrivate> mThinFace =
            new Property<>(__INSTANCE, 22, 33, float.class, "mThinFace");

    public static final Property<RecordPrivate> mCameraFacing =
            new Property<>(__INSTANCE, 23, 20, int.class, "mCameraFacing");

    public static final Property<RecordPrivate> mExpressionPath =
            new Property<>(__INSTANCE, 24, 21, String.class, "mExpressionPath");

    /**
     * At 82, this is the highest property id in this entity.
     */
    public static final Property<RecordPrivate> mFilterId =
            new Property<>(__INSTANCE, 25, 82, String.class, "mFilterId");

    public static final Property<RecordPrivate> mFilterPath =
            new Property<>(__INSTANCE, 26, 22, String.class, "mFilterPath");

    public static final Property<RecordPrivate> mFilterName =
            new Property<>(__INSTANCE, 27, 43, String.class, "mFilterName");

    public static final Property<RecordPrivate> mMusicPath =
            new Property<>(__INSTANCE, 28, 23, String.class, "mMusicPath");

    public static final Property<RecordPrivate> mMusicBtnIconUrl =
            new Property<>(__INSTANCE, 29, 76, String.class, "mMusicBtnIconUrl");

    public static final Property<RecordPrivate> mBeatConfigPath =
            new Property<>(__INSTANCE, 30, 70, String.class, "mBeatConfigPath");

    public static final Property<RecordPrivate> mMusicName =
            new Property<>(__INSTANCE, 31, 24, String.class, "mMusicName");

    public static final Property<RecordPrivate> mMusicStartTime =
            new Property<>(__INSTANCE, 32, 25, int.class, "mMusicStartTime");

    public static final Property<RecordPrivate> mMusicSource =
            new Property<>(__INSTANCE, 33, 39, int.class, "mMusicSource");

    public static final Property<RecordPrivate> mMusicId =
            new Property<>(__INSTANCE, 34, 30, long.class, "mMusicId");

    public static final Property<RecordPrivate> mLocalMusic =
            new Property<>(__INSTANCE, 35, 71, int.class, "mLocalMusic");

    public static final Property<RecordPrivate> mCaptureDuration =
            new Property<>(__INSTANCE, 36, 26, long.class, "mCaptureDuration");

    public static final Property<RecordPrivate> mBreakPoints =
            new Property<>(__INSTANCE, 37, 27, int.class, "mBreakPoints");

    public static final Property<RecordPrivate> mLastTime =
            new Property<>(__INSTANCE, 38, 28, long.class, "mLastTime");

    public static final Property<RecordPrivate> mAudioLastTime =
            new Property<>(__INSTANCE, 39, 72, long.class, "mAudioLastTime");

    public static final Property<RecordPrivate> mCaptureMaxTimeMode =
            new Property<>(__INSTANCE, 40, 69, int.class, "mCaptureMaxTimeMode");

    public static final Property<RecordPrivate> mCaptureMaxTime =
            new Property<>(__INSTANCE, 41, 29, int.class, "mCaptureMaxTime");

    public static final Property<RecordPrivate> mBreakPointTimes =
            new Property<>(__INSTANCE, 42, 31, String.class, "mBreakPointTimes");

    public static final Property<RecordPrivate> mGameDataList =
            new Property<>(__INSTANCE, 43, 75, String.class, "mGameDataList");

    public static final Property<RecordPrivate> mSpeedMode =
            new Property<>(__INSTANCE, 44, 34, int.class, "mSpeedMode");

    public static final Property<RecordPrivate> isFacing =
            new Property<>(__INSTANCE, 45, 35, int.class, "isFacing");

    public static final Property<RecordPrivate> mSaveVideoPath =
            new Property<>(__INSTANCE, 46, 36, String.class, "mSaveVideoPath");

    public static final Property<RecordPrivate> mSaveVideoFileName =
            new Property<>(__INSTANCE, 47, 37, String.class, "mSaveVideoFileName");

    public static final Property<RecordPrivate> mExpressionId =
            new Property<>(__INSTANCE, 48, 56, String.class, "mExpressionId");

    public static final Property<RecordPrivate> mExpressionType =
            new Property<>(__INSTANCE, 49, 41, String.class, "mExpressionType");

    public static final Property<RecordPrivate> mResourceType =
            new Property<>(__INSTANCE, 50, 57, String.class, "mResourceType");

    public static final Property<RecordPrivate> mShadowPicturePaths =
            new Property<>(__INSTANCE, 51, 42, String.class, "mShadowPicturePaths");

    public static final Property<RecordPrivate> mMagicAudioListJson =
            new Property<>(__INSTANCE, 52, 58, String.class, "mMagicAudioListJson");

    public static final Property<RecordPrivate> mHasGameExpression =
            new Property<>(__INSTANCE, 53, 64, boolean.class, "mHasGameExpression");

    public static final Property<RecordPrivate> mVoiceVolume =
            new Property<>(__INSTANCE, 54, 61, float.class, "mVoiceVolume");

    public static final Property<RecordPrivate> mMusicVolume =
            new Property<>(__INSTANCE, 55, 62, float.class, "mMusicVolume");

    public static final Property<RecordPrivate> mAudioVolume =
            new Property<>(__INSTANCE, 56, 63, float.class, "mAudioVolume");

    public static final Property<RecordPrivate> selectedTabInEP =
            new Property<>(__INSTANCE, 57, 65, int.class, "selectedTabInEP");

    public static final Property<RecordPrivate> mEnableAudioRecord =
            new Property<>(__INSTANCE, 58, 77, boolean.class, "mEnableAudioRecord");

    public static final Property<RecordPrivate> mCoverPath =
            new Property<>(__INSTANCE, 59, 38, String.class, "mCoverPath");

    public static final Property<RecordPrivate> waitSignal =
            new Property<>(__INSTANCE, 60, 60, int.class, "waitSignal");

    public static final Property<RecordPrivate> gameDetailMap =
            new Property<>(__INSTANCE, 61, 52, String.class, "gameDetailMap");

    public static final Property<RecordPrivate> gameDetail =
            new Property<>(__INSTANCE, 62, 48, String.class, "gameDetail");

    public static final Property<RecordPrivate> materialType =
            new Property<>(__INSTANCE, 63, 53, String.class, "materialType");

    public static final Property<RecordPrivate> materialId =
            new Property<>(__INSTANCE, 64, 54, String.class, "materialId");

    public static final Property<RecordPrivate> inspirations =
            new Property<>(__INSTANCE, 65, 73, String.class, "inspirations");

    public static final Property<RecordPrivate> inspirationsMap =
            new Property<>(__INSTANCE, 66, 74, String.class, "inspirationsMap");

    public static final Property<RecordPrivate> mAudioBreakPointTimes =
            new Property<>(__INSTANCE, 67, 78, String.class, "mAudioBreakPointTimes");

    public static final Property<RecordPrivate> mEnterRecordFrom =
            new Property<>(__INSTANCE, 68, 79, String.class, "mEnterRecordFrom");

    /**
     * Target-id column for the parent relation to LocalVideo. It is the only property built with a
     * lone trailing true and no database name, which sets it apart from the plain long columns.
     */
    public static final Property<RecordPrivate> parentId =
            new Property<>(__INSTANCE, 69, 16, long.class, "parentId", true);

    /**
     * Entry n must be the property with ordinal n. Inserting a property anywhere but the end would
     * shift every later ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<RecordPrivate> mCoverTimeStamp = new Property<>(__INSTANCE, 70, 83, long.class, "mCoverTimeStamp");
    public static final Property<RecordPrivate> mBigEye = new Property<>(__INSTANCE, 71, 84, float.class, "mBigEye");
    public static final Property<RecordPrivate> mMusicExpressionId = new Property<>(__INSTANCE, 72, 85, String.class, "mMusicExpressionId");
    public static final Property<RecordPrivate> ofDetailMap = new Property<>(__INSTANCE, 73, 86, String.class, "ofDetailMap");
    public static final Property<RecordPrivate> expressionExtendinfo = new Property<>(__INSTANCE, 74, 87, String.class, "expressionExtendinfo");
    public static final Property<RecordPrivate> musicHashTag = new Property<>(__INSTANCE, 75, 88, String.class, "musicHashTag");
    public static final Property<RecordPrivate> materialHashTag = new Property<>(__INSTANCE, 76, 89, long.class, "materialHashTag");

    public static final Property<RecordPrivate>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            src,
            videoName,
            videoType,
            resourceType,
            extendInfo,
            width,
            height,
            mTempBackMusicPath,
            mBackMusicPath,
            mMagicAudioPath,
            mMagicAudioStartTime,
            mTopicNames,
            province,
            city,
            district,
            street,
            location,
            mBeautyIntensity,
            mThinFace,
            mCameraFacing,
            mExpressionPath,
            mFilterId,
            mFilterPath,
            mFilterName,
            mMusicPath,
            mMusicBtnIconUrl,
            mBeatConfigPath,
            mMusicName,
            mMusicStartTime,
            mMusicSource,
            mMusicId,
            mLocalMusic,
            mCaptureDuration,
            mBreakPoints,
            mLastTime,
            mAudioLastTime,
            mCaptureMaxTimeMode,
            mCaptureMaxTime,
            mBreakPointTimes,
            mGameDataList,
            mSpeedMode,
            isFacing,
            mSaveVideoPath,
            mSaveVideoFileName,
            mExpressionId,
            mExpressionType,
            mResourceType,
            mShadowPicturePaths,
            mMagicAudioListJson,
            mHasGameExpression,
            mVoiceVolume,
            mMusicVolume,
            mAudioVolume,
            selectedTabInEP,
            mEnableAudioRecord,
            mCoverPath,
            waitSignal,
            gameDetailMap,
            gameDetail,
            materialType,
            materialId,
            inspirations,
            inspirationsMap,
            mAudioBreakPointTimes,
            mEnterRecordFrom,
            parentId,
            mCoverTimeStamp,
            mBigEye,
            mMusicExpressionId,
            ofDetailMap,
            expressionExtendinfo,
            musicHashTag,
            materialHashTag
    };

    /**
     * Same object as id, so getIdProperty and the id field compare as identical.
     */
    public static final Property<RecordPrivate> __ID_PROPERTY = id;

    /**
     * To-one link from a record to its LocalVideo, keyed by parentId. The getter returns the
     * entity's own ToOne field, so the relation reads and updates that instance rather than a
     * copy.
     */
    public static final RelationInfo<RecordPrivate, LocalVideo> parent = new RelationInfo<>(__INSTANCE, LocalVideo_.__INSTANCE,
            parentId, new ToOneGetter<RecordPrivate>() {
        @Override
        public ToOne<LocalVideo> getToOne(RecordPrivate entity) {
            return entity.parent;
        }
    });

    @Override
    public Class<RecordPrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RecordPrivate>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecordPrivate> getIdProperty() {
        return __ID_PROPERTY;
    }


    @Override
    public CursorFactory<RecordPrivate> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<RecordPrivate> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the literal rather than __ENTITY_ID, so the two must be kept equal by hand.
     */
    @Override
    public int getEntityId() {
        return 10;
    }

    /**
     * Reads the public id field directly. An id of 0 means the object has not been stored yet.
     */
    @Internal
    static final class RecordPrivateIdGetter implements IdGetter<RecordPrivate> {
        @Override
        public long getId(RecordPrivate entity) {
            return entity.id;
        }
    }
}
