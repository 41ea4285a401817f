/*
 * Holds the ObjectBox schema for EffectDataResult: entity id 15, an id property, a key property,
 * and the dataStorage to-many relation to EffectCategory. EffectDataResultCursor reads its key
 * column id from here. The store uses the factory and id getter defined here to open cursors and
 * read entity ids.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

public final class EffectDataResult_ implements EntityInfo<EffectDataResult> {

    public static final Class<EffectDataResult> __ENTITY_CLASS = EffectDataResult.class;
    public static final String __DB_NAME = "EffectDataResult";
    /**
     * Entity id 15 in the store model, separate from EffectCategory's 16.
     */
    public static final int __ENTITY_ID = 15;
    public static final String __ENTITY_NAME = "EffectDataResult";

    public static final CursorFactory<EffectDataResult> __CURSOR_FACTORY = new EffectDataResultCursor.EffectDataResultCursorFactory();

    @Internal
    static final EffectDataResultIdGetter __ID_GETTER = new EffectDataResultIdGetter();

    public static final EffectDataResult_ __INSTANCE = new EffectDataResult_();

    /**
     * The id property has ordinal 0 and property id 1 and is flagged as the id, with column name
     * "id".
     */
    public static final Property<EffectDataResult> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * key has ordinal 1 and property id 3; the cursor passes that property id when writing a
     * non-null key.
     */
    public static final Property<EffectDataResult> key = new Property<>(__INSTANCE, 1, 3, String.class, "key");

    @SuppressWarnings("unchecked")
    public static final Property<EffectDataResult>[] __ALL_PROPERTIES = new Property[]{
        id,
        key
    };

    public static final Property<EffectDataResult> __ID_PROPERTY = id;

    /**
     * Links EffectDataResult to EffectCategory through relation id 6. The getter hands the cursor
     * the entity's live dataStorage list.
     */
    public static final RelationInfo<EffectDataResult, EffectCategory> dataStorage =
        new RelationInfo<>(__INSTANCE, EffectCategory_.__INSTANCE, new ToManyGetter<EffectDataResult>() {
            @Override
            public List<EffectCategory> getToMany(EffectDataResult entity) {
                return entity.dataStorage;
            }
        }, 6);

    @Override
    public Class<EffectDataResult> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<EffectDataResult>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectDataResult> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectDataResult> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectDataResult> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class EffectDataResultIdGetter implements IdGetter<EffectDataResult> {
        @Override
        public long getId(EffectDataResult object) {
            long id = object.id;
            return id;
        }
    }
}
