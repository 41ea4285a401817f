/*
 * Describes the EntranceItem entity to ObjectBox: its name, its entity id, the ten stored
 * properties with their ordinals and ids, which property is the key, how to read the key from an
 * object and how to create cursors. Every EntityInfo method returns one of these static constants.
 * EntranceItemCursor reads its column ids from the Property fields here, so the two classes must
 * agree on the property set.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * EntranceItem 的 ObjectBox 实体元信息。
 */
public final class EntranceItem_ implements EntityInfo<EntranceItem> {
    public static final String __DB_NAME = "EntranceItem";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "EntranceItem";

    public static final Class<EntranceItem> __ENTITY_CLASS = EntranceItem.class;

    public static final CursorFactory<EntranceItem> __CURSOR_FACTORY = new EntranceItemCursor.Factory();

    @Internal
    static final IdGetter2 __ID_GETTER = new IdGetter2();

    /**
     * This must be initialized before the Property fields below, because each one passes
     * __INSTANCE to its constructor. Static fields initialize in textual order, so moving this
     * line below them would hand them null.
     */
    public static final EntranceItem_ __INSTANCE = new EntranceItem_();

    /**
     * The arguments are the owning entity, the ordinal (the position in __ALL_PROPERTIES), the
     * property id the cursor sends, the Java type and the name. The extra true marks entityId as
     * the key, and it is also used as __ID_PROPERTY.
     */
    public final static Property<EntranceItem> entityId = new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");
    public final static Property<EntranceItem> resId = new Property<>(__INSTANCE, 1, 2, int.class, "resId");
    public final static Property<EntranceItem> selresId = new Property<>(__INSTANCE, 2, 3, int.class, "selresId");
    public final static Property<EntranceItem> id = new Property<>(__INSTANCE, 3, 4, int.class, "id");
    public final static Property<EntranceItem> uedUrl = new Property<>(__INSTANCE, 4, 5, String.class, "uedUrl");
    public final static Property<EntranceItem> title = new Property<>(__INSTANCE, 5, 6, String.class, "title");
    public final static Property<EntranceItem> iconUrl = new Property<>(__INSTANCE, 6, 7, String.class, "iconUrl");
    public final static Property<EntranceItem> selicon = new Property<>(__INSTANCE, 7, 8, String.class, "selicon");
    public final static Property<EntranceItem> order = new Property<>(__INSTANCE, 8, 9, int.class, "order");
    public final static Property<EntranceItem> type = new Property<>(__INSTANCE, 9, 10, int.class, "type");

    /**
     * The array follows the ordinals 0 to 9, and each property id is its ordinal plus one. For
     * example, uedUrl has ordinal 4 and id 5. getAllProperties returns this same array.
     */
    public final static Property<EntranceItem>[] __ALL_PROPERTIES = new Property[]{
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

    public final static Property<EntranceItem> __ID_PROPERTY = entityId;

    @Override
    public Class<EntranceItem> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<EntranceItem>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<EntranceItem> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<EntranceItem> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<EntranceItem> getCursorFactory() {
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
    static final class IdGetter2 implements IdGetter<EntranceItem> {
        @Override
        public long getId(EntranceItem object) {
            // The key is the long entityId, which the cursor's put writes back after each write.
            // It is not the int field named id.
            return object.entityId;
        }
    }
}
