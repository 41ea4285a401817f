/*
 * Writes EffectItem objects into the ObjectBox store. put reads each field and pairs it with the
 * numeric property id taken from EffectItem_. It hands these pairs to the native cursor in three
 * collect calls, which must stay in this order: the first is flagged 1, the middle one 0 and the
 * last one 2. Only the final call returns the row key. CursorFactory is how EffectItem_ builds one
 * of these cursors for a transaction.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

public final class EffectItemCursor extends Cursor<EffectItem> {
    private static final EffectItem_.IdGetter idGetter = EffectItem_.__ID_GETTER;

    /**
     * Property ids are read once from the Property constants in EffectItem_. Changing an id there
     * changes which column put fills.
     */
    private static final int idPropertyId = EffectItem_.id.id;
    private static final int operationTypeId = EffectItem_.operationType.id;
    private static final int extendId = EffectItem_.extend.id;
    private static final int nameId = EffectItem_.name.id;
    private static final int md5Id = EffectItem_.md5.id;
    private static final int thumbId = EffectItem_.thumb.id;
    private static final int tipId = EffectItem_.tip.id;
    private static final int urlId = EffectItem_.url.id;
    private static final int dynamicThumbId = EffectItem_.dynamicThumb.id;
    private static final int expandJsonId = EffectItem_.expandJson.id;

    public EffectItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EffectItem_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EffectItem entity) {
        return idGetter.getId(entity);
    }

    @Override
    public long put(EffectItem entity) {
        String operationType = entity.operationType;
        // A null string is paired with property id 0 instead of its real id. That marks the slot
        // as unused, so nothing is written for that field.
        int id = operationType != null ? operationTypeId : 0;
        String extend = entity.extend;
        int id1 = extend != null ? extendId : 0;
        String name = entity.name;
        int id2 = name != null ? nameId : 0;
        String md5 = entity.md5;
        int id3 = md5 != null ? md5Id : 0;

        // First batch: four string slots, with flag 1 opening the put.
        collect400000(cursor, 0, 1, id, operationType, id1, extend, id2, name, id3, md5);

        String thumb = entity.thumb;
        id = thumb != null ? thumbId : 0;
        String tip = entity.tip;
        id1 = tip != null ? tipId : 0;
        String url = entity.url;
        id2 = url != null ? urlId : 0;
        String dynamicThumb = entity.dynamicThumb;
        id3 = dynamicThumb != null ? dynamicThumbId : 0;

        // Middle batch with flag 0. It reuses the same four id variables for the next four
        // strings.
        collect400000(cursor, 0, 0, id, thumb, id1, tip, id2, url, id3, dynamicThumb);

        String expandJson = entity.expandJson;
        id = expandJson != null ? expandJsonId : 0;

        // Final call, flagged 2. entityId 0 inserts a new row and a nonzero entityId updates that
        // row. expandJson fills the first string slot, and the int id travels in the first long
        // slot. Every other slot carries property id 0 and is ignored.
        long insertId = collect313311(cursor, entity.entityId, 2,
                id, expandJson, 0, null, 0, null,
                0, null, idPropertyId, entity.id, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0);

        // Writing the returned key back means a later put of the same object updates this row
        // instead of adding a new one.
        entity.entityId = insertId;

        return insertId;
    }

    @Internal
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<EffectItem> {
        @Override
        public Cursor<EffectItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EffectItemCursor(tx, cursor, boxStore);
        }
    }
}
