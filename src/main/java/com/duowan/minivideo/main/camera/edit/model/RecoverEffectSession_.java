/*
 * Describes the RecoverEffectSession entity to the database: its names, numeric entity id,
 * property list, id property, id getter and cursor factory. Each Property pairs an ordinal, which
 * is its position in __ALL_PROPERTIES, with a property id, which RecoverEffectSessionCursor uses
 * as the column key when writing. The interface methods at the end just return these static
 * values.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class RecoverEffectSession_ implements EntityInfo<RecoverEffectSession> {
    public static final String __DB_NAME = "RecoverEffectSession";

    /**
     * Numeric entity id, which getEntityId reports.
     */
    public static final int __ENTITY_ID = 21;

    public static final String __ENTITY_NAME = "RecoverEffectSession";

    public static final Class<RecoverEffectSession> __ENTITY_CLASS = RecoverEffectSession.class;

    public static final CursorFactory<RecoverEffectSession> __CURSOR_FACTORY = new RecoverEffectSessionCursor.Factory();

    @Internal
    static final EntityIdGetter __ID_GETTER = new EntityIdGetter();

    /**
     * Declared before every Property field, because static fields initialise in textual order and
     * each Property needs this instance to be non-null.
     */
    public final static RecoverEffectSession_ __INSTANCE = new RecoverEffectSession_();

    /**
     * The arguments are the owning entity, the ordinal 0, the property id 1, the Java type and the
     * name. The extra true marks this as the id property, stored under the name "id".
     */
    public final static Property<RecoverEffectSession> id = new Property<>(__INSTANCE, 0, 1, long.class,
            "id", true, "id");
    public final static Property<RecoverEffectSession> mEffectSessionId = new Property<>(__INSTANCE, 1, 2, int.class,
            "mEffectSessionId");
    /**
     * The ordinal 2 and the property id 13 differ here, while every other data property uses the
     * same number for both. The cursor writes this value under 13.
     */
    public final static Property<RecoverEffectSession> mEffectApplyId = new Property<>(__INSTANCE, 2, 13, int.class,
            "mEffectApplyId");
    public final static Property<RecoverEffectSession> mAudioPlayId = new Property<>(__INSTANCE, 3, 3, int.class,
            "mAudioPlayId");
    public final static Property<RecoverEffectSession> mParamId = new Property<>(__INSTANCE, 4, 4, int.class,
            "mParamId");
    public final static Property<RecoverEffectSession> mStartPoint = new Property<>(__INSTANCE, 5, 5, int.class,
            "mStartPoint");
    public final static Property<RecoverEffectSession> mEndPoint = new Property<>(__INSTANCE, 6, 6, int.class,
            "mEndPoint");
    public final static Property<RecoverEffectSession> mEffectType = new Property<>(__INSTANCE, 7, 7, int.class,
            "mEffectType");
    public final static Property<RecoverEffectSession> mIconId = new Property<>(__INSTANCE, 8, 8, int.class,
            "mIconId");

    public final static Property<RecoverEffectSession> signIconPath = new Property<>(__INSTANCE, 9, 9, String.class,
            "signIconPath");
    public final static Property<RecoverEffectSession> signColor = new Property<>(__INSTANCE, 10, 10, int.class,
            "signColor");
    public final static Property<RecoverEffectSession> exclusiveTag = new Property<>(__INSTANCE, 11, 11, String.class,
            "exclusiveTag");

    public final static Property<RecoverEffectSession> mEffectInfoId = new Property<>(__INSTANCE, 12, 12, int.class,
            "mEffectInfoId");


    /**
     * The array order must match the ordinals, from id at 0 to mEffectInfoId at 12.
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
    };

    /**
     * The same object as id, returned by getIdProperty.
     */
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
    public io.objectbox.internal.IdGetter<RecoverEffectSession> getIdGetter() {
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

    /**
     * Reads the inherited id field directly. RecoverEffectSessionCursor.getId goes through this
     * getter.
     */
    @Internal
    static final class EntityIdGetter implements io.objectbox.internal.IdGetter<RecoverEffectSession> {

        @Override
        public long getId(RecoverEffectSession object) {
            return object.id;
        }
    }
}
