/*
 * Describes the EditPrivate entity to ObjectBox: its name, class, id property, one Property
 * descriptor per stored column, and the two relations, parent to LocalVideo and mAddedEffects to
 * RecoverEffectSession. The singleton __INSTANCE is passed into every descriptor,
 * EditPrivateCursor reads the descriptors' ids to tag values on put, and the getters hand the
 * store the factory and id getter it uses to build cursors and read ids. All state is static and
 * fixed once the class is loaded.
 */
package com.duowan.minivideo.opt;

import com.duowan.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.duowan.minivideo.main.camera.edit.model.RecoverEffectSession_;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;
import java.util.Map;

public final class EditPrivate_ implements EntityInfo<EditPrivate> {

    public static final String __ENTITY_NAME = "EditPrivate";

    public static final int __ENTITY_ID = 1;

    public static final String __DB_NAME = "EditPrivate";

    public static final Class<EditPrivate> __ENTITY_CLASS = EditPrivate.class;

    /**
     * Factory the store uses to create EditPrivateCursor instances for a transaction.
     */
    public static final CursorFactory<EditPrivate> __CURSOR_FACTORY = new EditPrivateCursor.Factory();

    @Internal
    static final EditPrivateIdGetter __ID_GETTER = new EditPrivateIdGetter();

    /**
     * Declared before every Property and RelationInfo, because static fields initialize in order
     * and each of them receives __INSTANCE; placed below them it would still be null when they are
     * built.
     */
    public final static EditPrivate_ __INSTANCE = new EditPrivate_();

    /**
     * Arguments run entity, position in __ALL_PROPERTIES, property id, Java type and name; the
     * trailing true and "id" mark this one as the id column.
     */
    public final static Property<EditPrivate> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Position numbers run 0 to 32 in declaration order and match __ALL_PROPERTIES; the property
     * ids do not follow that order, and the cursor tags values with the ids, not the positions.
     */
    public final static Property<EditPrivate> timestamp = new Property<>(__INSTANCE, 1, 2, long.class, "timestamp");

    public final static Property<EditPrivate> modify = new Property<>(__INSTANCE, 2, 3, long.class, "modify");

    public final static Property<EditPrivate> owner = new Property<>(__INSTANCE, 3, 19, String.class, "owner");

    public final static Property<EditPrivate> filter = new Property<>(__INSTANCE, 4, 4, String.class, "filter");

    public final static Property<EditPrivate> effectName = new Property<>(__INSTANCE, 5, 21, String.class, "effectName");

    public final static Property<EditPrivate> mEditFilterId = new Property<>(__INSTANCE, 6, 36, int.class, "mEditFilterId");

    public final static Property<EditPrivate> magicSound = new Property<>(__INSTANCE, 7, 9, String.class, "magicSound");

    public final static Property<EditPrivate> desc = new Property<>(__INSTANCE, 8, 5, String.class, "desc");

    public final static Property<EditPrivate> descAtModelJson = new Property<>(__INSTANCE, 9, 31, String.class, "descAtModelJson");

    public final static Property<EditPrivate> watermark = new Property<>(__INSTANCE, 10, 6, int.class, "watermark");

    public final static Property<EditPrivate> source = new Property<>(__INSTANCE, 11, 17, int.class, "source");

    public final static Property<EditPrivate> musicId = new Property<>(__INSTANCE, 12, 11, long.class, "musicId");

    public final static Property<EditPrivate> musicName = new Property<>(__INSTANCE, 13, 12, String.class, "musicName");

    public final static Property<EditPrivate> artistName = new Property<>(__INSTANCE, 14, 13, String.class, "artistName");

    public final static Property<EditPrivate> musicPath = new Property<>(__INSTANCE, 15, 10, String.class, "musicPath");

    public final static Property<EditPrivate> beatConfigPath = new Property<>(__INSTANCE, 16, 28, String.class, "beatConfigPath");

    public final static Property<EditPrivate> mVideoRate = new Property<>(__INSTANCE, 17, 14, float.class, "mVideoRate");

    public final static Property<EditPrivate> mMusicRate = new Property<>(__INSTANCE, 18, 15, float.class, "mMusicRate");

    public final static Property<EditPrivate> mAudioRate = new Property<>(__INSTANCE, 19, 26, float.class, "mAudioRate");

    public final static Property<EditPrivate> mMusicStartTime = new Property<>(__INSTANCE, 20, 16, int.class, "mMusicStartTime");

    public final static Property<EditPrivate> mMusicSource = new Property<>(__INSTANCE, 21, 18, int.class, "mMusicSource");

    public final static Property<EditPrivate> mBackMusicPath = new Property<>(__INSTANCE, 22, 22, String.class, "mBackMusicPath");

    public final static Property<EditPrivate> mMagicAudioPath = new Property<>(__INSTANCE, 23, 23, String.class, "mMagicAudioPath");

    public final static Property<EditPrivate> mMagicAudioPathList = new Property<>(__INSTANCE, 24, 25, String.class, "mMagicAudioPathList");

    public final static Property<EditPrivate> mMagicAudioStartTime = new Property<>(__INSTANCE, 25, 24, int.class, "mMagicAudioStartTime");

    public final static Property<EditPrivate> mHasGameExpression = new Property<>(__INSTANCE, 26, 27, boolean.class, "mHasGameExpression");

    public final static Property<EditPrivate> mLocalMusic = new Property<>(__INSTANCE, 27, 29, int.class, "mLocalMusic");

    public final static Property<EditPrivate> inspirations = new Property<>(__INSTANCE, 28, 30, String.class, "inspirations");

    /**
     * Stored as a String column; the converter class and Map.class tell ObjectBox to run
     * ConfigMapConverter between the Java Map and that string.
     */
    public final static Property<EditPrivate> mEffectConfigJsonMap = new Property<>(__INSTANCE, 29, 33, String.class, "mEffectConfigJsonMap", false, "mEffectConfigJsonMap", EditPrivate.ConfigMapConverter.class, Map.class);

    public final static Property<EditPrivate> sessionIdCounter = new Property<>(__INSTANCE, 30, 34, int.class, "sessionIdCounter");

    public final static Property<EditPrivate> mEffectConfigJson = new Property<>(__INSTANCE, 31, 35, String.class, "mEffectConfigJson");

    /**
     * parentId has no field in EditPrivate: the cursor writes its value from parent.getTargetId(),
     * and the parent relation below names it as its target-id property.
     */
    public final static Property<EditPrivate> parentId = new Property<>(__INSTANCE, 32, 7, long.class, "parentId", true);

    @SuppressWarnings("unchecked")
    public final static Property<EditPrivate>[] __ALL_PROPERTIES = new Property[]{
            id,
            timestamp,
            modify,
            owner,
            filter,
            effectName,
            mEditFilterId,
            magicSound,
            desc,
            descAtModelJson,
            watermark,
            source,
            musicId,
            musicName,
            artistName,
            musicPath,
            beatConfigPath,
            mVideoRate,
            mMusicRate,
            mAudioRate,
            mMusicStartTime,
            mMusicSource,
            mBackMusicPath,
            mMagicAudioPath,
            mMagicAudioPathList,
            mMagicAudioStartTime,
            mHasGameExpression,
            mLocalMusic,
            inspirations,
            mEffectConfigJsonMap,
            sessionIdCounter,
            mEffectConfigJson,
            parentId
    };

    /**
     * Same object as id, returned by getIdProperty.
     */
    public final static Property<EditPrivate> __ID_PROPERTY = id;

    /**
     * To-one link to LocalVideo held in parentId; the getter returns the entity's ToOne so
     * relation code can read or set the target.
     */
    public final static RelationInfo<EditPrivate, LocalVideo> parent = new RelationInfo<>(__INSTANCE, LocalVideo_.__INSTANCE, parentId, new ToOneGetter<EditPrivate>() {
        @Override
        public ToOne<LocalVideo> getToOne(EditPrivate entity) {
            return entity.parent;
        }
    });

    /**
     * To-many link to RecoverEffectSession with no column on EditPrivate; the getter hands out the
     * entity's ToMany list, the one EditPrivateCursor.put applies after saving.
     */
    public final static RelationInfo<EditPrivate, RecoverEffectSession> mAddedEffects = new RelationInfo<>(__INSTANCE, RecoverEffectSession_.__INSTANCE, new ToManyGetter<EditPrivate>() {
        @Override
        public List<RecoverEffectSession> getToMany(EditPrivate entity) {
            return entity.mAddedEffects;
        }
    }, 8);

    @SuppressWarnings("unchecked")
    @Override
    public Property<EditPrivate>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EditPrivate> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<EditPrivate> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public IdGetter<EditPrivate> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EditPrivate> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class EditPrivateIdGetter implements IdGetter<EditPrivate> {

        @Override
        public long getId(EditPrivate object) {
            return object.id;
        }

    }

}
