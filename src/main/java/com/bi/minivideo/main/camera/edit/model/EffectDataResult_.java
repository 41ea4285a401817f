/*
 * Describes the EffectDataResult entity to ObjectBox: entity id 2, the id and key properties, the
 * cursor factory, the id getter, and relation 2 from dataStorage to EffectCategory.
 * EffectDataResultCursor reads the key's property id from here, and the ToMany field in
 * EffectDataResult points at the RelationInfo here.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "EffectDataResult". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EffectDataResult_ implements EntityInfo<EffectDataResult> {

    public static final Class<EffectDataResult> __ENTITY_CLASS = EffectDataResult.class;
    public static final String __DB_NAME = "EffectDataResult";
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "EffectDataResult";

    public static final CursorFactory<EffectDataResult> __CURSOR_FACTORY = new EffectDataResultCursor.EffectDataResultCursorFactory();
    @Internal
    static final EffectDataResultIdGetter __ID_GETTER = new EffectDataResultIdGetter();
    /**
     * Must stay above the Property and RelationInfo fields, which pass it in during static
     * initialization that runs top to bottom.
     */
    public final static EffectDataResult_ __INSTANCE = new EffectDataResult_();

    /**
     * Ordinal 0, property id 1, marked as the id property; key follows with ordinal 1 and property
     * id 2, the id the cursor uses when writing it.
     */
    public static final Property<EffectDataResult> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<EffectDataResult> key = new Property<>(__INSTANCE, 1, 2, String.class, "key");

    public final static Property<EffectDataResult>[] __ALL_PROPERTIES = new Property[]{
            id,
            key
    };

    /**
     * Same object as the first array entry, so getIdProperty and getAllProperties agree.
     */
    public final static Property<EffectDataResult> __ID_PROPERTY = id;

    /**
     * Relation id 2, distinct from the category-to-item relation 1; the getter returns the
     * entity's dataStorage list.
     */
    public static final RelationInfo<EffectDataResult, EffectCategory> dataStorage =
            new RelationInfo<>(EffectDataResult_.__INSTANCE, EffectCategory_.__INSTANCE,
                    new ToManyGetter<EffectDataResult>() {
                        @Override
                        public List<EffectCategory> getToMany(EffectDataResult entity) {
                            return entity.dataStorage;
                        }
                    }, 2);

    @Override
    public Class<EffectDataResult> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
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
    public String getDbName() {
        return __DB_NAME;
    }



    @Internal
    static final class EffectDataResultIdGetter implements IdGetter<EffectDataResult> {
        /**
         * Reads the id field that put fills in, which is 0 before the first put.
         */
        @Override
        public long getId(EffectDataResult object) {
            return object.id;
        }
    }
}
