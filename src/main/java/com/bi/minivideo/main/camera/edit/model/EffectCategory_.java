/*
 * Describes the EffectCategory entity to ObjectBox: entity id 1, five properties, the id property,
 * the cursor factory, the id getter and the iconsStorage relation to EffectItem.
 * EffectCategoryCursor reads property ids from here, and the ToMany field in EffectCategory points
 * at the RelationInfo here, so both sides share these numbers.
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
 * Properties for entity "EffectCategory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EffectCategory_ implements EntityInfo<EffectCategory> {

    public static final Class<EffectCategory> __ENTITY_CLASS = EffectCategory.class;
    public static final String __DB_NAME = "EffectCategory";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "EffectCategory";

    public static final CursorFactory<EffectCategory> __CURSOR_FACTORY = new EffectCategoryCursor.EffectCategoryCursorFactory();
    @Internal
    static final EffectCategoryIdGetter __ID_GETTER = new EffectCategoryIdGetter();
    /**
     * Static fields initialize in textual order, so __INSTANCE must stay above the Property and
     * RelationInfo fields that pass it in; placed below them they would receive null.
     */
    public final static EffectCategory_ __INSTANCE = new EffectCategory_();

    /**
     * Arguments are the owning info, the ordinal in __ALL_PROPERTIES, the property id used by
     * EffectCategoryCursor, the Java type and the name; the extra true marks entityId as the id
     * property.
     */
    public static final Property<EffectCategory> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");
    public static final Property<EffectCategory> groupExpandJson = new Property<>(__INSTANCE, 1, 2, String.class, "groupExpandJson");
    public static final Property<EffectCategory> selectedThumb = new Property<>(__INSTANCE, 2, 3, String.class, "selectedThumb");
    public static final Property<EffectCategory> id = new Property<>(__INSTANCE, 3, 4, Integer.TYPE, "id");
    public static final Property<EffectCategory> name = new Property<>(__INSTANCE, 4, 5, String.class, "name");

    /**
     * Listed in ordinal order, so index 3 holds id, matching the ordinal given to it above.
     */
    public final static Property<EffectCategory>[] __ALL_PROPERTIES = new Property[]{
            entityId,
            groupExpandJson,
            selectedThumb,
            id,
            name
    };

    public final static Property<EffectCategory> __ID_PROPERTY = entityId;

    /**
     * Relation id 1 links each category to its EffectItem entries; the getter hands ObjectBox the
     * entity's iconsStorage list.
     */
    public static final RelationInfo<EffectCategory, EffectItem> iconsStorage =
            new RelationInfo<>(EffectCategory_.__INSTANCE, EffectItem_.__INSTANCE,
                    new ToManyGetter<EffectCategory>() {
                        @Override
                        public List<EffectItem> getToMany(EffectCategory entity) {
                            return entity.iconsStorage;
                        }
                    }, 1);

    @Override
    public Class<EffectCategory> getEntityClass() {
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
    public Property<EffectCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }



    /**
     * Reads entityId directly, so a new object reports 0 until put assigns one.
     */
    @Internal
    static final class EffectCategoryIdGetter implements IdGetter<EffectCategory> {
        @Override
        public long getId(EffectCategory object) {
            return object.entityId;
        }
    }
}
