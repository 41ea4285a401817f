/*
 * Describes the EffectItem entity to ObjectBox: entity id 3, eleven properties with entityId as
 * the id, the cursor factory and the id getter. EffectItemCursor reads each property id from here,
 * and EffectCategory_ uses __INSTANCE here as the target of its icon relation. No relation starts
 * from EffectItem, so this class defines none.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "EffectItem". Can be used for QueryBuilder and for referencing DB names.
 */
public final class EffectItem_ implements EntityInfo<EffectItem> {

    public static final Class<EffectItem> __ENTITY_CLASS = EffectItem.class;
    public static final String __DB_NAME = "EffectItem";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "EffectItem";

    /**
     * Builds an EffectItemCursor for each transaction that asks for one.
     */
    public static final CursorFactory<EffectItem> __CURSOR_FACTORY = new EffectItemCursor.EffectItemCursorFactory();
    @Internal
    static final EffectItemIdGetter __ID_GETTER = new EffectItemIdGetter();
    /**
     * Must stay above the Property fields, which receive it during top-to-bottom static
     * initialization.
     */
    public final static EffectItem_ __INSTANCE = new EffectItem_();

    /**
     * Ordinals run 0 to 10 and property ids 1 to 11, each id one above its ordinal; the cursor
     * writes each string under its property id, and id, an int, under property id 2.
     */
    public static final Property<EffectItem> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");
    public static final Property<EffectItem> id = new Property<>(__INSTANCE, 1, 2, Integer.TYPE, "id");
    public static final Property<EffectItem> operationType = new Property<>(__INSTANCE, 2, 3, String.class, "operationType");
    public static final Property<EffectItem> extend = new Property<>(__INSTANCE, 3, 4, String.class, "extend");
    public static final Property<EffectItem> name = new Property<>(__INSTANCE, 4, 5, String.class, "name");
    public static final Property<EffectItem> md5 = new Property<>(__INSTANCE, 5, 6, String.class, "md5");
    public static final Property<EffectItem> thumb = new Property<>(__INSTANCE, 6, 7, String.class, "thumb");
    public static final Property<EffectItem> tip = new Property<>(__INSTANCE, 7, 8, String.class, "tip");
    public static final Property<EffectItem> url = new Property<>(__INSTANCE, 8, 9, String.class, "url");
    public static final Property<EffectItem> dynamicThumb = new Property<>(__INSTANCE, 9, 10, String.class, "dynamicThumb");
    public static final Property<EffectItem> expandJson = new Property<>(__INSTANCE, 10, 11, String.class, "expandJson");

    /**
     * Order follows the ordinals, so index i holds the property given ordinal i.
     */
    public final static Property<EffectItem>[] __ALL_PROPERTIES = new Property[]{
            entityId,
            id,
            operationType,
            extend,
            name,
            md5,
            thumb,
            tip,
            url,
            dynamicThumb,
            expandJson
    };

    /**
     * Same object as entry 0 of the array above.
     */
    public final static Property<EffectItem> __ID_PROPERTY = entityId;

    @Override
    public Class<EffectItem> getEntityClass() {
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
    public Property<EffectItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EffectItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EffectItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }



    /**
     * Hands ObjectBox the entityId field, which EffectItemCursor.put fills with the assigned id;
     * it reads 0 before the first put.
     */
    @Internal
    static final class EffectItemIdGetter implements IdGetter<EffectItem> {
        @Override
        public long getId(EffectItem object) {
            return object.entityId;
        }
    }
}
