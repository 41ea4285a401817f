/*
 * Describes the RecoverEffectSession entity to ObjectBox: its name, its entity id, fourteen stored
 * properties with ordinals and ids, the key property, the key getter and the cursor factory. Every
 * EntityInfo method returns one of these static constants. RecoverEffectSessionCursor reads its
 * column ids from the Property fields here, so a property added here is only stored if put also
 * sends it.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * RecoverEffectSession 的 ObjectBox 实体元信息。
 */
public final class RecoverEffectSession_ implements EntityInfo<RecoverEffectSession> {
    public static final String __DB_NAME = "RecoverEffectSession";

    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "RecoverEffectSession";

    public static final Class<RecoverEffectSession> __ENTITY_CLASS = RecoverEffectSession.class;

    /**
     * ObjectBox uses this factory to build a RecoverEffectSessionCursor whenever it opens a cursor
     * on this entity.
     */
    public static final CursorFactory<RecoverEffectSession> __CURSOR_FACTORY = new RecoverEffectSessionCursor.Factory();

    @Internal
    static final IdGetter2 __ID_GETTER = new IdGetter2();

    /**
     * This must be created before the Property fields, because each one passes __INSTANCE to its
     * constructor. Static fields initialize in textual order; placed later, they would receive
     * null.
     */
    public static final RecoverEffectSession_ __INSTANCE = new RecoverEffectSession_();

    /**
     * The long id property is marked as the key by the true flag, with ordinal 0 and property id
     * 1. put passes its value as the record key in the completing call.
     */
    public final static Property<RecoverEffectSession> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<RecoverEffectSession> mEffectSessionId = new Property<>(__INSTANCE, 1, 2, int.class, "mEffectSessionId");
    public final static Property<RecoverEffectSession> mEffectApplyId = new Property<>(__INSTANCE, 2, 3, int.class, "mEffectApplyId");
    public final static Property<RecoverEffectSession> mAudioPlayId = new Property<>(__INSTANCE, 3, 4, int.class, "mAudioPlayId");
    public final static Property<RecoverEffectSession> mParamId = new Property<>(__INSTANCE, 4, 5, int.class, "mParamId");
    public final static Property<RecoverEffectSession> mStartPoint = new Property<>(__INSTANCE, 5, 6, int.class, "mStartPoint");
    public final static Property<RecoverEffectSession> mEndPoint = new Property<>(__INSTANCE, 6, 7, int.class, "mEndPoint");
    public final static Property<RecoverEffectSession> mEffectType = new Property<>(__INSTANCE, 7, 8, int.class, "mEffectType");
    public final static Property<RecoverEffectSession> mIconId = new Property<>(__INSTANCE, 8, 9, int.class, "mIconId");

    /**
     * The ordinal and id follow the same pattern: signIconPath is ordinal 9 with id 10. The cursor
     * sends that 10 unless the path is null.
     */
    public final static Property<RecoverEffectSession> signIconPath = new Property<>(__INSTANCE, 9, 10, String.class, "signIconPath");
    public final static Property<RecoverEffectSession> signColor = new Property<>(__INSTANCE, 10, 11, int.class, "signColor");
    public final static Property<RecoverEffectSession> exclusiveTag = new Property<>(__INSTANCE, 11, 12, String.class, "exclusiveTag");
    public final static Property<RecoverEffectSession> mEffectInfoId = new Property<>(__INSTANCE, 12, 13, int.class, "mEffectInfoId");
    public final static Property<RecoverEffectSession> resultJson = new Property<>(__INSTANCE, 13, 14, String.class, "resultJson");

    /**
     * Listed in ordinal order, from 0 for id through 13 for resultJson. getAllProperties returns
     * this same array, so all callers share it.
     */
    public final static Property<RecoverEffectSession>[] __ALL_PROPERTIES = new Property[]{
        id,
        mEffectSessionId,
        mEffectApplyId,
        mAudioPlayId,
        mParamId,
        mStartPoint,
        mEndPoint,
        mEffectType,
        mIconId,
        signIconPath,
        signColor,
        exclusiveTag,
        mEffectInfoId,
        resultJson
    };

    public final static Property<RecoverEffectSession> __ID_PROPERTY = id;

    @Override
    public Class<RecoverEffectSession> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<RecoverEffectSession>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RecoverEffectSession> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RecoverEffectSession> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RecoverEffectSession> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Internal
    static final class IdGetter2 implements IdGetter<RecoverEffectSession> {
        @Override
        public long getId(RecoverEffectSession object) {
            // Reads the key from the id field, which the cursor's put sets after each write.
            return object.id;
        }
    }
}
