/*
 * Writes EffectCategory entities through ObjectBox's native cursor. put passes the scalar columns,
 * receives the stored id and writes it back to the entity. It then attaches the store and writes
 * the pending changes of the icons relation. The factory lets EffectCategory_ create this cursor
 * for a transaction.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class EffectCategoryCursor extends Cursor<EffectCategory> {
    /**
     * Column ids are read once from the property metadata in EffectCategory_, so this cursor and
     * that metadata must describe the same schema.
     */
    private static final EffectCategory_.EffectCategoryIdGetter idGetter = EffectCategory_.__ID_GETTER;

    private static final int groupExpandJsonColumn = EffectCategory_.groupExpandJson.id;
    private static final int selectedThumbColumn = EffectCategory_.selectedThumb.id;
    private static final int idColumn = EffectCategory_.id.id;
    private static final int nameColumn = EffectCategory_.name.id;

    public EffectCategoryCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectCategory_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EffectCategory entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(EffectCategory entity) {
        String groupExpandJson = entity.groupExpandJson;
        // A null string is passed with property id 0, so that column gets no value in this write.
        // The same applies to selectedThumb and name.
        int groupExpandJsonId = groupExpandJson != null ? groupExpandJsonColumn : 0;
        String selectedThumb = entity.selectedThumb;
        int selectedThumbId = selectedThumb != null ? selectedThumbColumn : 0;
        String name = entity.name;
        int nameId = name != null ? nameColumn : 0;
        long entityId = entity.entityId;
        int idPropertyId = idColumn;
        int id = entity.id;

        // A single native call writes the three string columns and the int id, widened to long.
        // The id it returns is stored back on the entity and becomes the identity used by later
        // puts.
        entityId = collect313311(this.cursor, entityId, 3, groupExpandJsonId, groupExpandJson, selectedThumbId, selectedThumb, nameId, name, 0, null, idPropertyId, (long) id, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.entityId = entityId ;
        attachBoxStore(entity);
        // The relation is applied after the entity has its id, so the stored links refer to the
        // right owner row.
        checkApplyToManyToDb(entity.iconsStorage, EffectItem.class);
        return entityId;
    }
    private void attachBoxStore(EffectCategory object) {
        object.__boxStore = (BoxStore) this.boxStoreForEntities;
    }


    @Internal
    static final class EffectCategoryCursorFactory implements CursorFactory<EffectCategory> {
        @Override
        public Cursor<EffectCategory> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new EffectCategoryCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
