/*
 * Writes EffectCategory objects into an ObjectBox store. The nested factory builds a cursor for a
 * given transaction. put packs the three string fields and the int id into one native collect
 * call, stores the id it gets back on the entity, then writes the iconsStorage relation.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox database cursor that writes EffectCategory entities.
 */
public final class EffectCategoryCursor extends Cursor<EffectCategory> {
    private static final EffectCategory_.EffectCategoryIdGetter idGetter = EffectCategory_.__ID_GETTER;

    /**
     * Property ids are read from EffectCategory_, so the values written here stay tied to the
     * definitions there.
     */
    private final static int __ID_groupExpandJson = EffectCategory_.groupExpandJson.id;
    private final static int __ID_selectedThumb = EffectCategory_.selectedThumb.id;
    private final static int __ID_id = EffectCategory_.id.id;
    private final static int __ID_name = EffectCategory_.name.id;

    @Internal
    static final class EffectCategoryCursorFactory implements CursorFactory<EffectCategory> {
        @Override
        public Cursor<EffectCategory> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EffectCategoryCursor(tx, cursor, boxStore);
        }
    }

    public EffectCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectCategory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectCategory entity) {
        return idGetter.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of this object within its box.
     */
    @Override
    public final long put(EffectCategory entity) {
        String groupExpandJson = entity.groupExpandJson;
        // A null string is sent with property id 0, which leaves that property unwritten instead
        // of storing null.
        int __id1 = groupExpandJson != null ? __ID_groupExpandJson : 0;
        String thumb = entity.selectedThumb;
        int __id2 = thumb != null ? __ID_selectedThumb : 0;
        String name = entity.name;
        int __id3 = name != null ? __ID_name : 0;

        // flags 3: first and complete put
        long __assignedId = collect313311(cursor, entity.entityId, 3,
                __id1, groupExpandJson, __id2, thumb, __id3, name, 0, null,
                __ID_id, entity.id,
                0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // An entityId of 0 marks a new object; the id the store assigns is written back so later
        // puts update the same object.
        entity.entityId = __assignedId;

        // Gives the entity the store its relations resolve against; the relation write that
        // follows comes after the id is assigned, since its entries are keyed by this object's id.
        entity.__boxStore = boxStoreForEntities;

        // Relations
        checkApplyToManyToDb(entity.iconsStorage, EffectItem.class);

        return __assignedId;
    }
}
