/*
 * Describes the EffectItem entity to ObjectBox: its names, its entity id, one Property per field,
 * the key property, the cursor factory and the key getter. EffectItemCursor reads each Property's
 * id field to label the values it writes. Every getter returns a static constant, so all callers
 * share the same objects.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EffectItem_ implements EntityInfo<EffectItem> {

    public static final String __DB_NAME = "EffectItem";

    public static final int __ENTITY_ID = 17;

    public static final String __ENTITY_NAME = "EffectItem";

    public static final Class<EffectItem> __ENTITY_CLASS = EffectItem.class;
    public static final CursorFactory<EffectItem> __CURSOR_FACTORY = new EffectItemCursor.CursorFactory();
    @Internal
    static final IdGetter __ID_GETTER = new IdGetter();
    /**
     * Declared before the Property constants because static fields initialise in textual order and
     * each Property takes this instance as its owner.
     */
    public static final EffectItem_ __INSTANCE = new EffectItem_();

    /**
     * The second argument matches the property's position in __ALL_PROPERTIES, and the third is
     * the id the cursor writes with. Here they differ (0 and 10), and true marks this as the key
     * property.
     */
    public static final Property<EffectItem> entityId = new Property<>(__INSTANCE, 0, 10, long.class,
            "entityId", true, "entityId");

    public static final Property<EffectItem> id = new Property<>(__INSTANCE, 1, 1, int.class, "id");

    public static final Property<EffectItem> operationType = new Property<>(__INSTANCE, 2, 2, String.class, "operationType");

    public static final Property<EffectItem> extend = new Property<>(__INSTANCE, 3, 3, String.class, "extend");

    public static final Property<EffectItem> name = new Property<>(__INSTANCE, 4, 4, String.class, "name");

    public static final Property<EffectItem> md5 = new Property<>(__INSTANCE, 5, 5, String.class, "md5");

    public static final Property<EffectItem> thumb = new Property<>(__INSTANCE, 6, 6, String.class, "thumb");

    public static final Property<EffectItem> tip = new Property<>(__INSTANCE, 7, 7, String.class, "tip");

    public static final Property<EffectItem> url = new Property<>(__INSTANCE, 8, 8, String.class, "url");

    public static final Property<EffectItem> dynamicThumb = new Property<>(__INSTANCE, 9, 9, String.class, "dynamicThumb");
    /**
     * Ordinal 10 but id 11, because id 10 is already taken by entityId. EffectItemCursor passes 11
     * when it writes this column.
     */
    public static final Property<EffectItem> expandJson = new Property<>(__INSTANCE, 10, 11, String.class, "expandJson");

    /**
     * The order here must follow the ordinals given above, from 0 for entityId to 10 for
     * expandJson.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EffectItem>[] __ALL_PROPERTIES = new Property[]{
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
     * This property and __ID_GETTER both point at entityId, so key lookups agree.
     */
    public static final Property<EffectItem> __ID_PROPERTY = entityId;

    @Override
    public Property<EffectItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EffectItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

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
    public CursorFactory<EffectItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<EffectItem> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Reads the key straight from the field. A value of 0 means the object has not been stored
     * yet.
     */
    @Internal
    static final class IdGetter implements io.objectbox.internal.IdGetter<EffectItem> {
        @Override
        public long getId(EffectItem object) {
            return object.entityId;
        }
    }
}
