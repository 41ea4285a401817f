/*
 * Holds the ObjectBox schema for EffectCategory: its entity id and name, one Property per stored
 * field, the id property, and the iconsStorage to-many relation to EffectItem.
 * EffectCategoryCursor reads column ids from here, and the store uses the factory and id getter to
 * create cursors and read entity ids. A single shared __INSTANCE is referenced by every Property
 * and by the relation.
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

public final class EffectCategory_ implements EntityInfo<EffectCategory> {

    public static final Class<EffectCategory> __ENTITY_CLASS = EffectCategory.class;
    public static final String __DB_NAME = "EffectCategory";
    /**
     * Entity id 16 in the store model; it must stay unique among the entities of the same store.
     */
    public static final int __ENTITY_ID = 16;
    public static final String __ENTITY_NAME = "EffectCategory";

    /**
     * The cursor factory is created before __INSTANCE and the properties; it is only used later,
     * when a cursor is opened.
     */
    public static final CursorFactory<EffectCategory> __CURSOR_FACTORY = new EffectCategoryCursor.EffectCategoryCursorFactory();

    @Internal
    static final EffectCategoryIdGetter __ID_GETTER = new EffectCategoryIdGetter();

    public static final EffectCategory_ __INSTANCE = new EffectCategory_();

    /**
     * Arguments are the owner, ordinal, property id, Java type and name. For entityId they add an
     * is-id flag and the column name. Example: entityId has ordinal 0 and property id 4.
     */
    public static final Property<EffectCategory> entityId = new Property<>(__INSTANCE, 0, 4, long.class, "entityId", true, "entityId");

    public static final Property<EffectCategory> groupExpandJson = new Property<>(__INSTANCE, 1, 5, String.class, "groupExpandJson");

    /**
     * Property ids are not in field order: selectedThumb is 1, id is 2, name is 3, groupExpandJson
     * is 5. The cursor uses these ids, not the ordinals.
     */
    public static final Property<EffectCategory> selectedThumb = new Property<>(__INSTANCE, 2, 1, String.class, "selectedThumb");

    public static final Property<EffectCategory> id = new Property<>(__INSTANCE, 3, 2, int.class, "id");

    public static final Property<EffectCategory> name = new Property<>(__INSTANCE, 4, 3, String.class, "name");

    @SuppressWarnings("unchecked")
    public static final Property<EffectCategory>[] __ALL_PROPERTIES = new Property[]{
        entityId,
        groupExpandJson,
        selectedThumb,
        id,
        name
    };

    public static final Property<EffectCategory> __ID_PROPERTY = entityId;

    /**
     * Links EffectCategory to EffectItem through relation id 7. The getter returns the entity's
     * live ToMany, which the cursor writes in checkApplyToManyToDb.
     */
    public static final RelationInfo<EffectCategory, EffectItem> iconsStorage =
        new RelationInfo<>(__INSTANCE, EffectItem_.__INSTANCE, new ToManyGetter<EffectCategory>() {
            @Override
            public List<EffectItem> getToMany(EffectCategory entity) {
                return entity.iconsStorage;
            }
        }, 7);

    @Override
    public Class<EffectCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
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
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class EffectCategoryIdGetter implements IdGetter<EffectCategory> {
        @Override
        public long getId(EffectCategory object) {
            long id = object.entityId;
            return id;
        }
    }
}
