/*
 * Writes EntranceItem objects into an ObjectBox store. Each property id is read once from
 * EntranceItem_ into a static constant. put sends the object's values to the native cursor in two
 * collect calls: the first opens the record with the four string properties, and the second adds
 * the five int properties, completes the record and returns its key. The Factory lets
 * EntranceItem_ hand out cursors of this type.
 */
package com.bi.minivideo.main.camera.edit.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * EntranceItem 的 ObjectBox Cursor，负责将实体的各属性写入数据库。
 */
public final class EntranceItemCursor extends Cursor<EntranceItem> {
    /**
     * This is the same getter instance that EntranceItem_ exposes, so getId and the entity
     * metadata always read the key from the same field, entityId.
     */
    private static final EntranceItem_.IdGetter2 idGetter = EntranceItem_.__ID_GETTER;

    // 各属性在实体模型中的 id
    private final static int colResId = EntranceItem_.resId.id;
    private final static int colSelResId = EntranceItem_.selresId.id;
    /**
     * This column is the stored int property named id, with property id 4. It is not the object's
     * key; the key is entityId.
     */
    private final static int colId = EntranceItem_.id.id;
    private final static int colUedUrl = EntranceItem_.uedUrl.id;
    private final static int colTitle = EntranceItem_.title.id;
    private final static int colIconUrl = EntranceItem_.iconUrl.id;
    private final static int colSelIcon = EntranceItem_.selicon.id;
    private final static int colOrder = EntranceItem_.order.id;
    private final static int colType = EntranceItem_.type.id;

    public EntranceItemCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, EntranceItem_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(EntranceItem entity) {
        return idGetter.getId(entity);
    }

    /**
     * 将该EntranceItem写入数据库，返回该Entity对应的Id。
     * @param entranceItem 要写入的实体
     * @return 实体的Id
     */
    @Override
    public final long put(EntranceItem entranceItem) {
        // 字符串属性为null时，对应的属性id传0
        String uedUrl = entranceItem.uedUrl;

        // For example, a null uedUrl gives 0 here instead of property id 5, so that string slot
        // carries no property.
        int colUedUrlForBinding = entranceItem.uedUrl !=null?colUedUrl:0;

        String title = entranceItem.title;
        int colTitleForBinding = entranceItem.title != null?colTitle:0;

        String iconUrl = entranceItem.iconUrl;
        int colIconUrlForBinding = entranceItem.iconUrl != null?colIconUrl:0;

        String selicon = entranceItem.selicon;
        // These four strings fill all four string slots of the first call. In the second call, the
        // string and byte-array pairs and the spare int, float and double pairs are sent with id
        // 0, so they are skipped.
        int colSelIconForBinding = entranceItem.selicon != null?colSelIcon: 0;

        // 第一次写入：字符串属性
        collect400000(cursor, 0, 1, colUedUrlForBinding, uedUrl,
                colTitleForBinding, title, colIconUrlForBinding,
                iconUrl, colSelIconForBinding, selicon);

        // 第二次写入：数值属性，并完成写入
        long insertId = collect313311(cursor, entranceItem.entityId, 2, 0, null,
                0, null, 0, null, 0, null, colResId,
                entranceItem.resId, colSelResId, entranceItem.selresId, colId,
                entranceItem.id, colOrder, entranceItem.order, colType,
                entranceItem.type, 0, 0, 0, 0, 0, 0);
        // The first call passes 0 as the key because the key only counts in the completing call.
        // Writing the returned key back means a later put of the same object updates this record;
        // with entityId 0, ObjectBox inserts a new record and assigns the key.
        entranceItem.entityId = insertId;
        return insertId;
    }

    @Internal
    static final class Factory implements CursorFactory<EntranceItem> {
        @Override
        public Cursor<EntranceItem> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new EntranceItemCursor(tx, cursor, boxStore);
        }
    }
}
