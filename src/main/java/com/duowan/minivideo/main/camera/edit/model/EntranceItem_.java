/*
 * Describes EntranceItem to ObjectBox: its table name, its entity id, one Property per field with
 * ordinal and id, the key property, and the objects that build cursors and read keys.
 * EntranceItemCursor takes its property ids from these Property constants, so changing an id here
 * changes which column put fills. Every getter returns a static constant shared by all callers.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EntranceItem_ implements EntityInfo<EntranceItem> {

    public static final String __DB_NAME = "EntranceItem";

    public static final int __ENTITY_ID = 19;

    public static final String __ENTITY_NAME = "EntranceItem";

    public static final Class<EntranceItem> __ENTITY_CLASS = EntranceItem.class;
    public static final CursorFactory<EntranceItem> __CURSOR_FACTORY = new EntranceItemCursor.CursorFactory();
    @Internal
    static final IdGetter __ID_GETTER = new IdGetter();
    /**
     * Declared before the Property constants because static fields initialise in textual order and
     * each Property takes this instance.
     */
    public static final EntranceItem_ __INSTANCE = new EntranceItem_();

    /**
     * Ordinal 0, id 1, marked as the key. Unlike EffectItem_, every id here is one above its
     * ordinal, running from 1 to 10.
     */
    public static final Property<EntranceItem> entityId = new Property<>(__INSTANCE, 0, 1, long.class,
            "entityId", true, "entityId");

    public static final Property<EntranceItem> resId = new Property<>(__INSTANCE, 1, 2, int.class, "resId");

    public static final Property<EntranceItem> selresId = new Property<>(__INSTANCE, 2, 3, int.class, "selresId");

    public static final Property<EntranceItem> id = new Property<>(__INSTANCE, 3, 4, int.class, "id");

    public static final Property<EntranceItem> uedUrl = new Property<>(__INSTANCE, 4, 5, String.class,
            "uedUrl");

    public static final Property<EntranceItem> title = new Property<>(__INSTANCE, 5, 6, String.class, "title");

    public static final Property<EntranceItem> iconUrl = new Property<>(__INSTANCE, 6, 7, String.class, "iconUrl");

    public static final Property<EntranceItem> selicon = new Property<>(__INSTANCE, 7, 8, String.class, "selicon");

    public static final Property<EntranceItem> order = new Property<>(__INSTANCE, 8, 9, int.class, "order");

    public static final Property<EntranceItem> type = new Property<>(__INSTANCE, 9, 10, int.class, "type");

    /**
     * The array order follows the ordinals 0 to 9.
     */
    @SuppressWarnings("unchecked")
    public static final Property<EntranceItem>[] __ALL_PROPERTIES = new Property[]{
            entityId,
            resId,
            selresId,
            id,
            uedUrl,
            title,
            iconUrl,
            selicon,
            order,
            type
    };

    /**
     * This is the same field that __ID_GETTER reads, so both ways of reaching the key agree.
     */
    public static final Property<EntranceItem> __ID_PROPERTY = entityId;

    @Override
    public Property<EntranceItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EntranceItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<EntranceItem> getEntityClass() {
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
    public CursorFactory<EntranceItem> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public io.objectbox.internal.IdGetter<EntranceItem> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the raw entityId, which is 0 for an object not yet stored.
     */
    @Internal
    static final class IdGetter implements io.objectbox.internal.IdGetter<EntranceItem> {
        @Override
        public long getId(EntranceItem object) {
            return object.entityId;
        }
    }
}
