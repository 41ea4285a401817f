/*
 * Writes EntranceItem objects into the ObjectBox store in two native calls. The four string fields
 * go in a first call flagged 1. The int fields and the key go in a final call flagged 2, which
 * returns the stored key. Property ids come from EntranceItem_, and CursorFactory builds one
 * cursor per transaction.
 */
package com.duowan.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

public final class EntranceItemCursor extends Cursor<EntranceItem> {
    private static final EntranceItem_.IdGetter idGetter = EntranceItem_.__ID_GETTER;

    private static final int resIdId = EntranceItem_.resId.id;
    private static final int selresIdId = EntranceItem_.selresId.id;
    private static final int idPropertyId = EntranceItem_.id.id;
    private static final int uedUrlId = EntranceItem_.uedUrl.id;
    private static final int titleId = EntranceItem_.title.id;
    private static final int iconUrlId = EntranceItem_.iconUrl.id;
    private static final int seliconId = EntranceItem_.selicon.id;
    private static final int orderId = EntranceItem_.order.id;
    private static final int typeId = EntranceItem_.type.id;

    public EntranceItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntranceItem_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(EntranceItem entity) {
        return idGetter.getId(entity);
    }

    @Override
    public long put(EntranceItem entity) {
        // Zero is the unused-slot property id. Each of these is replaced below only when its
        // string is non-null.
        int id = 0;
        int id1 = 0;
        int id2 = 0;
        int id3 = 0;

        String uedUrl = entity.uedUrl;
        id = uedUrl != null ? uedUrlId : 0;
        String title = entity.title;
        id1 = title != null ? titleId : 0;
        String iconUrl = entity.iconUrl;
        id2 = iconUrl != null ? iconUrlId : 0;
        String selicon = entity.selicon;
        id3 = selicon != null ? seliconId : 0;

        collect400000(cursor, 0, 1, id, uedUrl, id1, title, id2, iconUrl, id3, selicon);

        // All string and byte-array slots are empty here. resId, selresId and id take the three
        // long slots, and order, type and one spare take the int slots. An entityId of 0 inserts a
        // new row.
        long insertId = collect313311(cursor, entity.entityId, 2,
                0, null, 0, null,
                0, null, 0, null, resIdId, entity.resId,
                selresIdId, entity.selresId, idPropertyId, entity.id, orderId, entity.order,
                typeId, entity.type, 0, 0, 0, 0,
                0, 0);

        // Writing the key back makes later puts of this object update the same row.
        entity.entityId = insertId;

        return insertId;
    }

    @Internal
    static final class CursorFactory implements io.objectbox.internal.CursorFactory<EntranceItem> {
        @Override
        public Cursor<EntranceItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EntranceItemCursor(tx, cursor, boxStore);
        }
    }
}
